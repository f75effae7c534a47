package app.model;

// Lets long-running file work stop from the caller.
public interface CancelCheck {
    /**
     * totalWords is the word count from the file header, or -1 when it is missing or unreadable.
     */
    boolean shouldStop(int wordsProcessed, int totalWords);
}
