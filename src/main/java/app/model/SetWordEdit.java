package app.model;

// Undo entry for the word at one position.
public final class SetWordEdit extends UndoEntry {
    /**
     * An index into the word list, paired with the card kept in entry.
     */
    public final int position;
    public final Card entry;

    public SetWordEdit(int pos, Card entry) {
        this.position = pos;
        this.entry = entry;
    }
}
