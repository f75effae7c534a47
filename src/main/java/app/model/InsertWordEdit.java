package app.model;

// Undo entry for the word at one position.
public final class InsertWordEdit extends UndoEntry {
    public final int position;
    public final Card entry;

    /**
     * An index into the word list, paired with the card kept in entry.
     */
    public InsertWordEdit(int pos, Card entry) {
        this.position = pos;
        this.entry = entry;
    }
}
