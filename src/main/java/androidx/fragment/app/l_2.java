package androidx.fragment.app;

// The rows marked in the word list: b holds a mark per row, a how many are marked.
public final class l_2 {
    public int a;
    public Object b;

    public l_2(int size) {
        b = new boolean[size];
    }

    /** Whether the row is marked; a row past the marks is not. */
    public boolean g(int index) {
        boolean[] marks = (boolean[]) b;
        return index >= 0 && index < marks.length && marks[index];
    }

    /** Marks or unmarks the row; false when no row is marked any more. */
    public boolean j(int index) {
        boolean[] marks = (boolean[]) b;
        if (index >= 0 && index < marks.length) {
            marks[index] = !marks[index];
            a += marks[index] ? 1 : -1;
        }
        return a > 0;
    }

    /** The marked rows in ascending order. */
    public int[] f() {
        boolean[] marks = (boolean[]) b;
        int[] rows = new int[a];
        int n = 0;
        for (int k = 0; k < marks.length && n < rows.length; k++) {
            if (marks[k]) {
                rows[n++] = k;
            }
        }
        return rows;
    }
}
