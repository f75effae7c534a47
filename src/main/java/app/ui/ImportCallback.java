/*
 * Implemented by the host activity to receive the counts after an import.
 */
package app.ui;

public interface ImportCallback
{
    public void onImportFinished(int newWordsCount, int duplicatesCount);
}
