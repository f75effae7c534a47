package app.model;

// Undo entry for flag changes at several positions of one side.
public final class ToggleFlagEdit extends UndoEntry {
    public final int[] positions;
    public final int column;

    /**
     * positions are indices into the word list; column selects side 0 or 1.
     */
    public ToggleFlagEdit(int[] positions, int column) {
        this.positions = positions;
        this.column = column;
    }
}
