package app.listeners;

// Marks a host activity that is a BookActivity: it holds the book and its speech flags.
public interface BookHost {
}
