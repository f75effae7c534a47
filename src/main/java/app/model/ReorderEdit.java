/*
 * Records the word list as it was before a reorder, plus two indices; sortWords stores both
 * indices as -1.
 */
package app.model;

import java.util.ArrayList;

// Undo entry holding the previous word order.
public final class ReorderEdit extends UndoEntry {
    public ArrayList oldOrder;
    public final int toIndex;
    public final int fromIndex;

    public ReorderEdit(ArrayList words, int to, int from) {
        this.oldOrder = words;
        this.toIndex = to;
        this.fromIndex = from;
    }
}
