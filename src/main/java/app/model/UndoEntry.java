package app.model;

// An edit of a VocabFile that undo and redo can apply again.
public abstract class UndoEntry {
}
