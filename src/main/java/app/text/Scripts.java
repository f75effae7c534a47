package app.text;

import java.text.BreakIterator;
import java.util.ArrayList;

// How a word's script is cut into pieces and which way it runs.
public final class Scripts {

    /** The characters a reader sees, each of which may hold several chars. */
    public static ArrayList<String> characters(String text) {
        ArrayList<String> pieces = new ArrayList<String>();
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(text);
        for (int start = it.first(), end = it.next(); end != BreakIterator.DONE; start = end, end = it.next()) {
            pieces.add(text.substring(start, end));
        }
        return pieces;
    }

    /** True for a script whose letters join or change shape beside each other, so the text is not cut into pieces. */
    public static boolean joinsLetters(String text) {
        for (int k = 0; k < text.length(); k = text.offsetByCodePoints(k, 1)) {
            switch (Character.UnicodeScript.of(text.codePointAt(k))) {
                case ARABIC: case SYRIAC: case NKO: case MONGOLIAN: case DEVANAGARI: case BENGALI:
                case GURMUKHI: case GUJARATI: case ORIYA: case TAMIL: case TELUGU: case KANNADA:
                case MALAYALAM: case SINHALA: case THAI: case LAO: case TIBETAN: case MYANMAR: case KHMER:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /** True when the first letter with a strong direction is right-to-left. */
    public static boolean isRightToLeft(String text) {
        for (int k = 0; k < text.length(); k++) {
            byte direction = Character.getDirectionality(text.charAt(k));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }
}
