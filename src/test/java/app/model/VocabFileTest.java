/*
 * Checks VocabFile reading, writing and edit history on in-memory streams. load() returns a code
 * for the file form it recognised, -1 for an empty stream and -2 when the progress callback stops
 * it. The tests compare that code and then the cards, whose two sides, per-side stars (alternate)
 * and label assertCard checks. HEADER follows the version line in every header form, and NOTES
 * follows it from 2.3 on.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

public class VocabFileTest {
    static final String HEADER = "Title\nComment\nEnglish\nGerman\n2\n";
    /**
     * One flag line and one note line per language, ended by ---; the flags 1 and 0 become
     * sideFlags true and false.
     */
    static final String NOTES = "1\nnote0\n0\nnote1\n---\n";

    static VocabFile load(String text, int expectedCode) {
        VocabFile book = new VocabFile();
        // load is called without a progress callback here.
        assertEquals(expectedCode, book.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null));
        return book;
    }

    static void assertCard(Card card, String side0, String side1, boolean star0, boolean star1, String label) {
        assertEquals(side0, card.sides[0].toString());
        assertEquals(side1, card.sides[1].toString());
        assertEquals(star0, card.sides[0].alternate);
        assertEquals(star1, card.sides[1].alternate);
        assertEquals(label, card.label);
    }

    @Test
    public void loadsEachHeaderForm() {
        // In the first form a leading ! stars that side and is removed with the spaces around it,
        // so "! dog " reads as a starred "dog".
        VocabFile old = load("Vokabel 1\n" + HEADER + "\n! dog \nHund\ncat\n!Katze\n", 10);
        assertEquals("Title", old.title);
        assertEquals("Comment", old.comment);
        assertArrayEquals(new String[] {"English", "German"}, old.languageNames);
        assertCard(old.words.get(0), "dog", "Hund", true, false, "");
        assertCard(old.words.get(1), "cat", "Katze", false, true, "");
        // The version word is matched in lower case too.
        assertEquals(1, load("vokabel 1.2\n" + HEADER + "\ndog\nHund\n", 12).wordCount());

        // From 2.0 each card starts with a star line such as "0 1"; a card cut short at the end
        // leaves its second side empty, as car shows.
        VocabFile v20 = load("Vokabel 2.0\n" + HEADER + "\n0 1\nhouse\nmaison\n1\ncar\n", 20);
        assertCard(v20.words.get(0), "house", "maison", false, true, "");
        assertCard(v20.words.get(1), "car", "", true, false, "");

        // 2.3 adds a label line after the two sides; a * inside a side is kept as text.
        VocabFile v23 = load("Vokabel 2.3\n" + HEADER + NOTES + "1 1\nblue * navy\nblå\ndark\n0 0\nred\n", 2300);
        assertArrayEquals(new String[] {"note0", "note1"}, v23.languageNotes);
        assertTrue(v23.sideFlags[0]);
        assertFalse(v23.sideFlags[1]);
        assertCard(v23.words.get(0), "blue * navy", "blå", true, true, "dark");
        assertCard(v23.words.get(1), "red", "", false, false, "");

        // mini drops the star line but keeps labels; micro drops both, so the ! stays in the text
        // and every two lines make a card, turning "label" into a second card.
        VocabFile mini = load("Vokabel 2.3-mini\n" + HEADER + NOTES + "red\nröd\nlabel\n", 2301);
        assertCard(mini.words.get(0), "red", "röd", false, false, "label");
        VocabFile micro = load("Vokabel 2.3-micro\n" + HEADER + NOTES + "! red\nröd\nlabel\n", 2302);
        assertCard(micro.words.get(0), "! red", "röd", false, false, "");
        assertCard(micro.words.get(1), "label", "", false, false, "");

        // A later, unknown version reads like 2.3 with labels, under code 2999.
        VocabFile other = load("Vokabel 3.1\n" + HEADER + NOTES + "1 0\nred\nröd\nx\n", 2999);
        assertCard(other.words.get(0), "red", "röd", true, false, "x");

        // Without a version line the code is 0: plain pairs of lines, no header, no stars.
        VocabFile plain = load("dog\nHund\ncat\n", 0);
        assertEquals("", plain.title);
        assertCard(plain.words.get(0), "dog", "Hund", false, false, "");
        assertCard(plain.words.get(1), "cat", "", false, false, "");

        assertEquals(-1, new VocabFile().load(new ByteArrayInputStream(new byte[0]), null));
    }

    @Test
    public void readsBomsAndEveryLineEnding() {
        // A UTF-8 byte order mark, CRLF, a lone CR and LF are mixed in one file, and each ends a
        // line.
        byte[] utf8 = "\uFEFFVokabel 2.0\r\nT\rC\nA\r\nB\n1\n\n0 0\r\nä\rö\n".getBytes(StandardCharsets.UTF_8);
        VocabFile book = new VocabFile();
        assertEquals(20, book.load(new ByteArrayInputStream(utf8), null));
        assertEquals("T", book.title);
        assertCard(book.words.get(0), "ä", "ö", false, false, "");

        // UTF-16LE text with its byte order mark is read as well.
        byte[] utf16 = "\uFEFFdog\r\nHund\r\n".getBytes(StandardCharsets.UTF_16LE);
        book = new VocabFile();
        assertEquals(0, book.load(new ByteArrayInputStream(utf16), null));
        assertCard(book.words.get(0), "dog", "Hund", false, false, "");
    }

    @Test
    public void saveThenLoadGivesTheSameBook() {
        VocabFile book = new VocabFile();
        book.setHeader("English", "Swedish", "Colours", "a comment");
        book.languageNotes[1] = "note";
        book.sideFlags[1] = true;
        book.words.add(new Card("red * crimson", "röd", true, false, "warm"));
        book.words.add(new Card("blue", "blå", false, true, "cold"));

        VocabFile loaded = book;
        // Two save and load trips: the second saves a book that was itself loaded, so writing and
        // reading must agree both ways.
        for (int trip = 0; trip < 2; trip++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertTrue(loaded.save(out));
            byte[] bytes = out.toByteArray();
            // The saved bytes begin with 0 and then 'V', and load back as code 2300.
            assertEquals(0, bytes[0]);
            assertEquals('V', bytes[1]);
            loaded = new VocabFile();
            assertEquals(2300, loaded.load(new ByteArrayInputStream(bytes), null));
        }
        assertEquals("Colours", loaded.title);
        assertEquals("a comment", loaded.comment);
        assertArrayEquals(book.languageNames, loaded.languageNames);
        assertArrayEquals(book.languageNotes, loaded.languageNotes);
        assertFalse(loaded.sideFlags[0]);
        assertTrue(loaded.sideFlags[1]);
        assertEquals(book.words, loaded.words);
        // A freshly loaded book counts as saved.
        assertTrue(loaded.saved);
    }

    @Test
    public void cancelStopsTheLoadAndKeepsTheCardsRead() {
        VocabFile book = new VocabFile();
        String text = "Vokabel 2.0\n" + HEADER + "\n0 0\na\nb\n0 0\nc\nd\n0 0\ne\nf\n";
        int[] total = new int[1];
        // The callback gets the cards done and a second count; returning true stops the load.
        int code = book.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), (done, all) -> {
            total[0] = all;
            return done >= 2;
        });
        // Stopped after two cards, load returns -2 and keeps the two cards read, though the text
        // holds three; the last second count passed was 2.
        assertEquals(-2, code);
        assertEquals(2, book.wordCount());
        assertEquals(2, total[0]);
    }

    @Test
    public void editsAreRecordedForUndo() {
        VocabFile book = new VocabFile();
        book.words.add(new Card("b", "x", true, false, ""));
        book.words.add(new Card("a * z", "y", false, false, ""));
        book.words.add(new Card("a", "w", false, false, ""));

        // A stale redo entry, which the next edit must clear.
        book.redoHistory.add(new SetWordEdit(0, book.words.get(0)));
        book.setAllFlags(0, true);
        ToggleFlagEdit flags = (ToggleFlagEdit) book.undoHistory.get(0);
        // Only changed cards are recorded: card 0 was already starred, so the positions are 1 and
        // 2.
        assertArrayEquals(new int[] {1, 2}, flags.positions);
        assertEquals(3, book.countFlagged(0));
        assertTrue(book.redoHistory.isEmpty());
        assertFalse(book.saved);
        // Nothing is left to change, so no second edit is recorded.
        book.setAllFlags(0, true);
        assertEquals(1, book.undoHistory.size());
        // Applying the recorded positions and column again clears cards 1 and 2, leaving one star.
        assertTrue(book.setColumnFlags(flags.positions, flags.column));
        assertEquals(1, book.countFlagged(0));

        ArrayList<Card> before = new ArrayList<Card>(book.words);
        // Sorting by side 0 puts "a" before "a * z" before "b", and the undo entry keeps the list
        // as it was.
        book.sortWords(0);
        assertEquals("a", book.words.get(0).sides[0].toString());
        assertEquals("a * z", book.words.get(1).sides[0].toString());
        assertEquals(before, ((ReorderEdit) book.undoHistory.get(1)).oldOrder);
        // An already sorted list records nothing.
        book.sortWords(0);
        assertEquals(2, book.undoHistory.size());

        // The history holds 2 entries before these 30; it is trimmed to 24 by dropping the oldest,
        // so the newest, position 29, is last.
        for (int i = 0; i < 30; i++) {
            book.pushUndo(new SetWordEdit(i, null));
        }
        assertEquals(24, book.undoHistory.size());
        assertEquals(29, ((SetWordEdit) book.undoHistory.get(23)).position);
    }
}
