package app.wordlist;

// The rows marked in the word list: marks holds a mark per row, count how many are marked.
public final class RowSelection {
    public int count;
    public boolean[] marks;

    public RowSelection(int size) {
        marks = new boolean[size];
    }

    /** Whether the row is marked; a row past the marks is not. */
    public boolean isMarked(int index) {
        return index >= 0 && index < marks.length && marks[index];
    }

    /** Marks or unmarks the row; false when no row is marked any more. */
    public boolean toggle(int index) {
        if (index >= 0 && index < marks.length) {
            marks[index] = !marks[index];
            count += marks[index] ? 1 : -1;
        }
        return count > 0;
    }

    /** The marked rows in ascending order. */
    public int[] markedRows() {
        int[] rows = new int[count];
        int n = 0;
        for (int k = 0; k < marks.length && n < rows.length; k++) {
            if (marks[k]) {
                rows[n++] = k;
            }
        }
        return rows;
    }
}
