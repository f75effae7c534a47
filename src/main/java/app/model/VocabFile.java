/*
 * Holds one vocabulary list, with its title, comment, two language names with notes and flags, and
 * its cards, and moves it to and from a line-based text format. load uses the first line to pick a
 * format code and reads the header fields that format has, then hands the rest to readSimpleRows
 * or readPairRows. save always writes the 2.3 layout. setAllFlags and sortWords record an
 * UndoEntry through pushUndo, which caps the undo list and clears redo.
 */
package app.model;


import reader.LineReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

// Reads, writes, and changes a Vokabel file.
public final class VocabFile {

    public String title = "";
    public String comment = "";
    public String[] languageNames = new String[2];
    public String[] languageNotes = new String[2];
    /**
     * Per-side flag, written as "1" or "0"; load reads any positive number as true.
     */
    public boolean[] sideFlags = new boolean[2];
    public ArrayList<Card> words = new ArrayList<Card>();
    /**
     * Set by load and copy; cleared by setColumnFlags, and by setHeader and sortWords when they
     * change something.
     */
    public boolean saved = true;
    /**
     * pushUndo keeps at most 24 entries and drops the oldest first.
     */
    public final ArrayList<UndoEntry> undoHistory = new ArrayList<UndoEntry>();
    public final ArrayList<UndoEntry> redoHistory = new ArrayList<UndoEntry>();
    /**
     * Reset at the start of each load and set only when the LineReader cannot be created.
     */
    public Exception readError;
    public Exception writeError = null;

    /**
     * Filling the arrays with "" and false means header fields that load does not find stay empty
     * rather than null.
     */
    public VocabFile() {
        this.languageNames[1] = "";
        this.languageNames[0] = "";
        this.languageNotes[1] = "";
        this.languageNotes[0] = "";
        this.sideFlags[1] = false;
        this.sideFlags[0] = false;
    }

    public final int countFlagged(int languageIndex) {
        int c = 0;
        for (int i=0;i<this.words.size();i++) {
            Card word = this.words.get(i);
            if (word.sides[languageIndex].alternate) {
                c++;
            }
        }
        return c;
    }

    public final int wordCount() {
        return this.words.size();
    }

    /**
     * Returns -1 if the stream cannot be opened or is empty, 0 for a file without a header, -2
     * when cancelled, else the format code (10, 12, 20, 2300, 2301, 2302, 2999). Cards are
     * appended to words, which is not cleared first.
     */
    public final int load(InputStream in, CancelCheck checkCancel) {
        int version = -1;
        int totalWords = -1;
        this.readError = null;
        LineReader f = null;
        try {
            f = new LineReader(in);
        } catch(Exception ex) {
            this.readError = ex;
        }
        if (f != null) {
            String versionText = f.readLine();
            if (versionText != null) {
                // Both sides are lowercased, so the header matches without regard to case:
                // "VOKABEL 2.0" gives 20.
                String t = versionText.toLowerCase();
                if (t.compareTo("Vokabel 1".toLowerCase()) == 0) {
                    version = 10;
                } else if (t.compareTo("Vokabel 1.2".toLowerCase()) == 0) {
                    version = 12;
                } else if (t.compareTo("Vokabel 2.0".toLowerCase()) == 0) {
                    version = 20;
                } else if (t.compareTo("Vokabel 2.3".toLowerCase()) == 0) {
                    version = 2300;
                } else if (t.compareTo("Vokabel 2.3-micro".toLowerCase()) == 0) {
                    version = 2302;
                } else if (t.compareTo("Vokabel 2.3-mini".toLowerCase()) == 0) {
                    version = 2301;
                } else if (t.startsWith("Vokabel".toLowerCase())) {
                    version = 2999;
                } else {
                    // 0 means the first line is already card data; it is passed on as lead below.
                    version = 0;
                }
                if (version != 0) {
                    String title = f.readLine();
                    if (title != null) {
                        this.title = title;
                    }
                    String comment = f.readLine();
                    if (comment != null) {
                        this.comment = comment;
                    }
                    String names0 = f.readLine();
                    if (names0 != null) {
                        this.languageNames[0] = names0;
                    }
                    String names1 = f.readLine();
                    if (names1 != null) {
                        this.languageNames[1] = names1;
                    }
                    // A missing or non-numeric count gives -1. The count is only passed to
                    // CancelCheck as the total and does not limit reading.
                    try {
                        totalWords = Integer.parseInt(f.readLine());
                    } catch(Exception ex) {
                        totalWords = -1;
                    }
                    // Only the 2.3 family and 2999 have per-side lines, read as flag then note for
                    // side 0, then for side 1.
                    if (version == 2300 || version == 2302 || version == 2301 || version == 2999) {
                        for (int side=0;side<2;side++) {
                            String flag = f.readLine();
                            if (flag != null) {
                                try {
                                    int iflag = Integer.parseInt(flag);
                                    // A positive number sets the flag, zero or a negative number
                                    // clears it, and unparsable text leaves it as it was.
                                    this.sideFlags[side] = iflag > 0;
                                } catch(Exception ex2) { }
                            }
                            String note = f.readLine();
                            if (note != null) {
                                this.languageNotes[side] = note;
                            }
                        }
                    }
                    // Skip the line that ends the header.
                    f.readLine();
                    // Row layouts: 10 and 12 have two text lines with '!' markers, 2302 two lines,
                    // and 2301 two lines and a label. 20 has a flag line and two texts, and 2300
                    // and 2999 a flag line, two texts and a label.
                    if (version == 10 || version == 12) {
                        this.readSimpleRows(null, f, true, false, checkCancel, totalWords);
                    } else if (version == 2302) {
                        this.readSimpleRows(null, f, false, false, checkCancel, totalWords);
                    } else if (version == 2301) {
                        this.readSimpleRows(null, f, false, true, checkCancel, totalWords);
                    } else if (version == 20) {
                        this.readPairRows(f, false, checkCancel, totalWords);
                    } else if (version == 2300 || version == 2999) {
                        this.readPairRows(f, true, checkCancel, totalWords);
                    }
                } else {
                    // For headerless input, the line already read becomes side 0 of the first
                    // card, and -1 is passed as the total.
                    this.readSimpleRows(versionText, f, false, false, checkCancel, -1);
                }
                // Asked once more after reading; if it says stop, load returns -2 while the cards
                // read so far stay in words.
                if (checkCancel != null && checkCancel.shouldStop(this.words.size(), totalWords)) {
                    version = -2;
                }
            }
        }
        synchronized (this) {
            this.saved = true;
        }
        try { in.close(); } catch(Exception e2) { }
        return version;
    }

    /**
     * Reads cards of two text lines, plus a label line when hasLabel is set, until input ends or
     * checkCancel says stop. A non-null lead stands in for the first line, old10 turns on '!' flag
     * markers, and totalCount is only passed to checkCancel.
     */
    public final void readSimpleRows(
            String lead,
            LineReader f,
            boolean old10,
            boolean hasLabel,
            CancelCheck checkCancel,
            int totalCount) {
        while(true) {
            String s = lead;
            if (checkCancel != null && checkCancel.shouldStop(this.words.size(), totalCount)) {
                break;
            }
            boolean[] alt = new boolean[2];
            String[] texts = new String[2];
            int i;
            // Trace: with lead "cat", side 0 takes "cat" and lead becomes null, side 1 reads a
            // line from f, and every later card reads both lines from f.
            for (i = 0;i < 2;i++) {
                if (s != null) {
                    lead = null;
                } else {
                    String next = f.readLine();
                    lead = s;
                    s = next;
                }
                // End of input before side 0 ends reading; end of input before side 1 keeps the
                // half card with an empty side 1.
                if (s == null) {
                    if (i == 0) {
                        return;
                    }
                    s = "";
                }
                // In the old format a leading '!' flags that side; it is removed, then the
                // text is trimmed. Example: "! dog " gives "dog", flagged.
                if (old10 && s.length() > 0 && s.charAt(0) == '!') {
                    alt[i] = true;
                    s = s.substring(1).trim();
                } else {
                    alt[i] = false;
                }
                texts[i] = s;
                s = lead;
            }
            String label = "";
            if (hasLabel) {
                String next = f.readLine();
                if (next != null) {
                    label = next.replaceAll(" +$", "");
                }
            }
            this.words.add(new Card(texts[0], texts[1], alt[0], alt[1], label));
        }
    }

    /**
     * Reads records of a flag line, two text lines and, when hasOldComment is set, a label line.
     * It stops when the flag line is missing or when checkCancel says stop before a record.
     */
    public final void readPairRows(LineReader f, boolean hasOldComment, CancelCheck checkCancel, int totalCount) {
        String raw;
        while((checkCancel == null || !checkCancel.shouldStop(this.words.size(), totalCount)) && (raw = f.readLine()) != null) {
            boolean first;
            boolean second;
            int len = raw.length();
            // Flag lines look like "1 0": character 0 is side 0 and character 2 is side 1, and
            // anything but '0' sets the flag. A line of one or two characters sets side 0 at
            // most.
            if (len >= 3) {
                first = raw.charAt(0) != '0';
                second = raw.charAt(2) != '0';
            } else if (raw.length() > 0) {
                boolean isZero = raw.charAt(0) == '0';
                first = !isZero;
                second = false;
            } else {
                first = false;
                second = false;
            }
            String[] texts = new String[2];
            for (int i = 0;i < 2;i++) {
                String text = f.readLine();
                // A missing side 0 ends reading; a missing side 1 becomes an empty string.
                if (text == null) {
                    if (i == 0) {
                        return;
                    }
                    text = "";
                }
                texts[i] = text;
            }
            String label = "";
            if (hasOldComment) {
                String next = f.readLine();
                if (next != null) {
                    label = next.replaceAll(" +$", "");
                }
            }
            this.words.add(new Card(texts[0], texts[1], first, second, label));
        }
    }

    /**
     * Trims before adding so the list never passes 24 entries: with 24 entries one is removed,
     * then the add brings the count back to 24. Every new entry clears redo.
     */
    public final synchronized void pushUndo(UndoEntry edit) {
        while(this.undoHistory.size() + 1 >= 25) {
            this.undoHistory.remove(0);
        }
        this.redoHistory.clear();
        this.undoHistory.add(edit);
    }

    /**
     * The copy gets cloned header arrays and a new list holding the same Card objects; undo
     * history, redo history and errors are not copied. It takes this file's saved value, and then
     * this file is marked saved.
     */
    public final VocabFile copy() {
        synchronized(this) {
            VocabFile copy = new VocabFile();
            copy.title = this.title;
            copy.comment = this.comment;
            copy.languageNames = this.languageNames.clone();
            copy.languageNotes = this.languageNotes.clone();
            copy.sideFlags = this.sideFlags.clone();
            copy.saved = this.saved;
            copy.words = new ArrayList(this.words);
            synchronized(this) {
                this.saved = true;
            }
            return copy;
        }
    }

    /**
     * Returns false and changes nothing for null or empty positions. Otherwise each listed index,
     * which must be in range, gets new Card(column, oldCard) in place, and the file is marked
     * unsaved.
     */
    public final boolean setColumnFlags(int[] positions, int column) {
        if (positions == null || positions.length <= 0) {
            return false;
        }
        for (int i = 0;i < positions.length;i++) {
            Card oldCard = this.words.get(positions[i]);
            Card newCard = new Card(column, oldCard);
            this.words.set(positions[i], newCard);
        }
        this.saved = false;
        return true;
    }

    /**
     * Returns the first index other than ignored whose side in language has a text equal to text
     * after both are trimmed. Returns -1 for blank text or no match. Only the first 10000 cards
     * are searched. Example: " cat " matches a card text "cat ".
     */
    public final int findDuplicate(int language, int ignored, String text) {
        text = text.trim();
        if (text.isEmpty()) {
            return -1;
        }
        for (int i = 0;i < this.words.size() && i < 10000;i++) {
            if (i == ignored) {
                continue;
            }
            Card card = this.words.get(i);
            for (int j = 0;j < card.sides[language].texts.length;j++) {
                if (card.sides[language].texts[j].trim().equals(text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Writes UTF-16BE in the 2.3 layout. The header holds the format line, title, comment, both
     * names, the card count, a flag and note per side, and an ending line. Each card then gets a
     * flag line, both sides and the label.
     */
    public final synchronized boolean save(OutputStream out) {
        LineWriter writer = null;
        this.writeError = null;
        boolean success = true;
        try {
            writer = new LineWriter(out, "UTF-16BE");
            writer.writeLine("Vokabel 2.3");
            writer.writeLine(this.title);
            writer.writeLine(this.comment);
            writer.writeLine(this.languageNames[0]);
            writer.writeLine(this.languageNames[1]);
            writer.writeLine("" + this.words.size());
            for (int i = 0;i < 2;i++) {
                writer.writeLine(this.sideFlags[i] ? "1" : "0");
                writer.writeLine(this.languageNotes[i]);
            }
            // Written raw rather than by writeLine; this is the header-ending line that load
            // skips.
            writer.out.write("\r\n");
            for (int i = 0;i < this.words.size();i++) {
                Card entry = this.words.get(i);
                // Flags are written like "1 0", with side 0 at character 0 and side 1 at character
                // 2, the positions readPairRows reads.
                String flags = (entry.sides[0].alternate ? "1 " : "0 ") + (entry.sides[1].alternate ? "1" : "0");
                writer.writeLine(flags);
                writer.writeLine(entry.sides[0].toString());
                writer.writeLine(entry.sides[1].toString());
                String note = entry.label;
                if (note == null) {
                    note = "";
                }
                // Only the last card's label is followed by 2048 spaces, which load drops again.
                if (i + 1 >= this.words.size()) {
                    char[] filler = new char[2048];
                    Arrays.fill(filler, ' ');
                    note = note + new String(filler);
                }
                writer.writeLine(note);
            }
        } catch(Exception ex) {
            this.writeError = ex;
            success = false;
        }
        // Close is tried after both success and failure; a close error returns false even if
        // writing succeeded.
        if (writer != null) {
            try {
                writer.close();
            } catch(Exception ex2) {
                return false;
            }
        }
        return success;
    }

    /**
     * Lists only the cards whose flag on side differs from flagged. Those positions go to
     * setColumnFlags, and the same array goes into a ToggleFlagEdit. When every card already
     * matches, nothing changes and no undo entry is made.
     */
    public final void setAllFlags(int side, boolean flagged) {
        synchronized(this) {
            ArrayList changed = new ArrayList();
            for (int i = 0;i < this.words.size();i++) {
                boolean oldFlag = this.words.get(i).sides[side].alternate;
                if (oldFlag != flagged) {
                    changed.add(i);
                }
            }
            if (changed.size() > 0) {
                int[] positions = new int[changed.size()];
                for (int i = 0;i < positions.length;i++) {
                    positions[i] = (int)changed.get(i);
                }
                synchronized(this) {
                    if (this.setColumnFlags(positions, side)) {
                        this.pushUndo(new ToggleFlagEdit(positions, side));
                    }
                }
            }
        }
    }

    /**
     * All four arguments must be non-null because equals is called on them. The file is marked
     * unsaved only when at least one of them differs.
     */
    public final synchronized void setHeader(String languageName0, String languageName1, String name, String comment) {
        if (!languageName0.equals(this.languageNames[0])
                || !languageName1.equals(this.languageNames[1])
                || !name.equals(this.title)
                || !comment.equals(this.comment)) {
            this.languageNames[0] = languageName0;
            this.languageNames[1] = languageName1;
            this.title = name;
            this.comment = comment;
            this.saved = false;
        }
    }

    /**
     * Sorts with CardSideComparator(side); Collections.sort is stable, so equal cards keep their
     * order. The new order is compared by reference with a copy of the old one. Only a real change
     * pushes a ReorderEdit(before, -1, -1) and marks the file unsaved.
     */
    public final synchronized void sortWords(int side) {
        boolean changed = false;
        ArrayList before = new ArrayList();
        before.addAll(this.words);
        Collections.sort(this.words, new CardSideComparator(side));
        int i=0;
        while(true) {
            if (i >= this.words.size()) {
                break;
            }
            if (this.words.get(i) != before.get(i)) {
                changed = true;
                break;
            }
            i++;
        }
        if (!changed) {
            return;
        }
        this.pushUndo(new ReorderEdit(before, -1, -1));
        this.saved = false;
    }
}
