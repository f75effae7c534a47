/*
 * Immutable progress snapshot passed from the background read to the UI: counts so far and the
 * file being read.
 */
package app.ui;

public final class ProgressInfo
{
    public final String fileName;
    public final int newWordCount;
    public final int duplicateCount;

    public ProgressInfo(int newWordCount, int duplicateCount, String fileName)
    {
        this.fileName = fileName;
        this.newWordCount = newWordCount;
        this.duplicateCount = duplicateCount;
    }
}
