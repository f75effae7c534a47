package app.text;

import java.util.ArrayList;

/**
 * Breaks long texts into lines for the game screens.
 */
public final class LineWrapper {

    /**
     * Splits the text at spaces into lines of about equal length, one line per started 20
     * characters and at least two. Returns null when there is no space to break at.
     */
    public static String[] wrapLines(String text) {
        String[] words = text.trim().split("\\s+");
        if (words.length < 2) {
            return null;
        }
        int length = text.trim().length();
        int lineCount = Math.max(2, (length + 19) / 20);
        int target = (length + lineCount - 1) / lineCount;
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            // A word that would end the line further past the target than the line now falls
            // short of it starts the next line, up to lineCount lines.
            if (line.length() > 0 && lines.size() < lineCount - 1
                    && line.length() + 1 + word.length() - target > target - line.length()) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        lines.add(line.toString());
        return lines.size() > 1 ? lines.toArray(new String[0]) : null;
    }
}
