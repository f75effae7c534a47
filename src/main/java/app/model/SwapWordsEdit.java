package app.model;

// Undo entry for replacing the word at one position.
public final class SwapWordsEdit extends UndoEntry {
    public final int position;
    public final Card before;
    public final Card after;

    /**
     * Keeps both cards, so the change can be applied in either direction.
     */
    public SwapWordsEdit(int pos, Card oldEntry, Card newEntry) {
        this.position = pos;
        this.before = oldEntry;
        this.after = newEntry;
    }
}
