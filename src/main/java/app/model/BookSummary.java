package app.model;

// A book's languages, comment and counts, shown in its file list row.
public final class BookSummary {
    public String comment = "";
    /**
     * The arrays hold one entry per side, at index 0 and 1.
     */
    public String[] languageNames = new String[2];
    public int wordCount;
    public final int[] flaggedCounts = new int[2];
}
