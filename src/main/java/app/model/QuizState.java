package app.model;

// Current quiz question and answer set.
public final class QuizState {
    public String text = "";
    /**
     * The arrays hold one entry per side, at index 0 and 1.
     */
    public String[] alternatives = new String[2];
    public int selected;
    public final int[] hitCounts = new int[2];
}
