/*
 * Reads each selected file in the background, puts its cards into the book's language order and
 * keeps only the cards not already in the book or in an earlier file. A hash set seeded from the
 * book's cards filters duplicates. New cards go into the fragment's newWords list, while the
 * duplicate count and the flag marker are written straight into fragment fields. Before each file
 * a ProgressInfo goes to onProgressUpdate, and onPostExecute fills in the final counts and enables
 * the OK button. Cancellation is checked between files and reported to VocabFile.load through
 * shouldStop, since the task passes itself as the CancelCheck.
 */
package app.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zallalio.vokabel.R;

import app.filelist.FileNames;
import app.model.Card;
import app.model.CancelCheck;
import app.model.VocabFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Used as a raw AsyncTask: it takes no arguments, publishes ProgressInfo objects and returns an
 * empty string that onPostExecute ignores.
 */
public final class FileReadTask extends AsyncTask implements CancelCheck
{

    /**
     * Holds the stream of the file being read, so that stopReadingTask in the fragment can close
     * it from the UI thread while a read is running.
     */
    public InputStream inputStream;
    public final ImportDialogFragment dialogFragment;
    /**
     * Set by stopReadingTask together with cancel; onPostExecute treats it like cancellation and
     * only dismisses the dialog.
     */
    public boolean stopRequested = false;
    /**
     * Content URI strings, read one after another in array order.
     */
    public final String[] filePaths;

    public FileReadTask(ImportDialogFragment dialogFragment, String[] fileNames)
    {
        this.dialogFragment = dialogFragment;
        filePaths = fileNames;
    }

    @Override
    public final boolean shouldStop(int wordsProcessed, int totalWords)
    {
        if(isCancelled())
        {
            Log.d(dialogFragment.logTag, "Notify that reading should be cancelled");
            return true;
        }
        else
            return false;
    }

    @Override
    public final Object doInBackground(Object[] arguments)
    {
        // Seeding with the book's cards, and later adding each accepted card, makes a card count
        // as a duplicate if it matches the book or a card taken from an earlier file in this run.
        HashSet<Integer> previousHashes = new HashSet<>();

        for(int i = 0; i < dialogFragment.wordList.wordCount(); i++)
            previousHashes.add(dialogFragment.wordList.words.get(i).computeHash(true));

        for (int fileIndex = 0;fileIndex < filePaths.length; fileIndex++)
        {
            // Checked before each file, so a cancel skips the remaining files and leaves the
            // counts as they are.
            if(isCancelled())
                return "";

            String path = filePaths[fileIndex];
            Log.d(dialogFragment.logTag, "Loading file " + path);

            long startOfRead = SystemClock.elapsedRealtime();

            VocabFile wordListFile = new VocabFile();

            FragmentActivity activity = dialogFragment.getActivity();
            // Stays -1 when the activity is gone or when opening or loading throws, and the merge
            // below then skips this file.
            int result = -1;

            // The same list object for every file, so cards accumulate over the whole selection.
            ArrayList<Card> newWords = dialogFragment.newWords;

            if (activity != null) {
                try {
                    Uri uri = Uri.parse(filePaths[fileIndex]);
                    String name = FileNames.nameOf(FileNames.displayName(activity, uri));

                    // Reports the counts reached so far, before this file is read.
                    publishProgress(new ProgressInfo(newWords.size(), dialogFragment.duplicateCount, name));

                    inputStream = activity.getContentResolver().openInputStream(Uri.parse(path));

                    result = wordListFile.load(inputStream, this);
                    Log.d(dialogFragment.logTag, "File loaded in " + (SystemClock.elapsedRealtime() - startOfRead) * 0.001 + " seconds. Is cancelled: " + isCancelled() + " Read result: " + result);
                }
                catch (Exception e)
                {
                    Log.e(dialogFragment.logTag, "Error when reading file via content provider: " + e.getMessage(), e);
                }
            }

            // A cancel during load can leave a partial file; returning here keeps it out of the
            // list.
            if(isCancelled())
                return "";

            if (result >= 0)
            {
                // Swap the sides when the file has the languages in the opposite order
                boolean reverseLang = false;
                // Names are compared in both directions, so a short name can match a longer one.
                // Example: the book has "German" and "English", and the file has "Eng" and "Ger";
                // startsWithName("German", "Ger") is true, so the sides are swapped. Empty names
                // never match, so a file without a header is never swapped.
                if (startsWithName(dialogFragment.wordList.languageNames[0], wordListFile.languageNames[1]) ||
                        startsWithName(dialogFragment.wordList.languageNames[1], wordListFile.languageNames[0]) ||
                        startsWithName(wordListFile.languageNames[0], dialogFragment.wordList.languageNames[1]) ||
                        startsWithName(wordListFile.languageNames[1], dialogFragment.wordList.languageNames[0]))
                {
                    reverseLang = true;
                    Log.d(dialogFragment.logTag, "Will swap word order. " + dialogFragment.wordList.languageNames[0] + "-" + dialogFragment.wordList.languageNames[1] + " vs " + wordListFile.languageNames[0] + "-" + wordListFile.languageNames[1]);
                }

                Log.d(dialogFragment.logTag, "Find words to add...");
                for (int i = 0; i < wordListFile.wordCount(); i++) {

                    Card c = wordListFile.words.get(i);

                    if (reverseLang)
                    {
                        // Builds a new card with the sides exchanged and the label kept, rather
                        // than changing the file's card.
                        c = new Card(c.sides[1], c.sides[0], c.label);
                    }

                    // The hash is taken after any swap, so it is compared in the book's side
                    // order.
                    boolean isNew = !previousHashes.contains(c.computeHash(true));

                    if (isNew)
                    {
                        newWords.add(c);
                        // Recording the hash also catches a card repeated within the same file.
                        previousHashes.add(c.computeHash(true));

                        // Set as soon as a new card has alternate set on either side;
                        // onPostExecute then shows the remove-flags checkbox.
                        if(!dialogFragment.hasFlaggedWords && (c.sides[0].alternate || c.sides[1].alternate))
                            dialogFragment.hasFlaggedWords = true;
                    }
                    else
                    {
                        // A fragment field, so it sums over all files and is the number shown in
                        // progress and in the final summary.
                        dialogFragment.duplicateCount++;
                    }
                }
            }
        }

        return "";
    }

    /**
     * Whether the language name begins with the other one, ignoring case. An empty name, as in a
     * file without a header, matches nothing.
     */
    public static boolean startsWithName(String name, String prefix) {
        return name.length() > 0 && prefix.length() > 0
                && name.toLowerCase(Locale.getDefault()).startsWith(prefix.toLowerCase(Locale.getDefault()));
    }

    @Override
    public final void onProgressUpdate(Object[] arguments) {
        super.onProgressUpdate(arguments);

        ProgressInfo progressInfo = (ProgressInfo)arguments[0];

        String fileName = progressInfo.fileName;
        String shortName = fileName == null ? null : fileName.substring(FileNames.lastSeparator(fileName) + 1);

        dialogFragment.summaryText.setText(dialogFragment.getString(R.string.import_dialog_reading_file).replace("{0}", shortName));

        // A zero count leaves the text view unchanged.
        if (progressInfo.newWordCount > 0) {
            dialogFragment.newWordsText.setText("" + progressInfo.newWordCount);
        }

        if (progressInfo.duplicateCount > 0) {
            dialogFragment.duplicatesText.setText("" + progressInfo.duplicateCount);
        }

        dialogFragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPostExecute(Object arguments) {
        try
        {
            Log.d(dialogFragment.logTag, "Task ended. is cancelled: " + isCancelled());
            // Cleared first, so a later stopReadingTask no longer acts on this finished task.
            dialogFragment.readTask = null;

            // Both ways of stopping close the dialog instead of showing results; the getDialog
            // check skips dismiss when no dialog exists.
            if (isCancelled() || stopRequested)
            {
                if (dialogFragment.getDialog() != null)
                    dialogFragment.dismiss();
                return;
            }

            dialogFragment.progressBar.setVisibility(View.GONE);
            ArrayList<Card> newWords = dialogFragment.newWords;

            if (newWords.size() > 0) {
                dialogFragment.newWordsText.setText("" + newWords.size());
            }

            if (dialogFragment.duplicateCount > 0) {
                dialogFragment.duplicatesText.setText("" + dialogFragment.duplicateCount);
            }

            if (dialogFragment.hasFlaggedWords) {
                dialogFragment.removeFlagsBox.setVisibility(View.VISIBLE);
            }

            dialogFragment.headerText.setText(R.string.import_dialog_status_done);

            // Picks the summary text by count: 0 gives the no-new-words text, 1 the one-word text,
            // and 7, for example, the several-words text with {0} replaced by "7".
            if (newWords.size() <= 0)
            {
                dialogFragment.summaryText.setText(dialogFragment.getString(R.string.import_dialog_ended_no_new_words));
            }
            else if (newWords.size() == 1)
            {
                dialogFragment.summaryText.setText(dialogFragment.getString(R.string.import_dialog_ended_one_new_word));
            }
            else
            {
                dialogFragment.summaryText.setText(dialogFragment.getString(R.string.import_dialog_ended_several_new_words).replace("{0}", "" + newWords.size()));
            }

            // The OK button is enabled only here. The flag is stored so onResume can reapply it to the
            // button.
            dialogFragment.importEnabled = true;
            dialogFragment.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(dialogFragment.importEnabled);
        }
        catch(Exception e)
        {
            Log.d(dialogFragment.logTag, "WTF", e);
        }
    }

}
