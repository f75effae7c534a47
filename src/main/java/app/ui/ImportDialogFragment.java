/*
 * Shows the import dialog. It splits the passed file list, starts a FileReadTask once the host
 * BookActivity has a book, and holds the views, counters and card list that the task and the
 * button listener read and write. onResume starts the import and reapplies the OK button state;
 * onPause stops the task and removes any pending retry. startImport clears fileNames after
 * starting, so a later resume does not read the files again.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zallalio.vokabel.R;

import app.model.Card;
import app.model.VocabFile;

import java.util.ArrayList;

import app.book.BookActivity;

public class ImportDialogFragment extends DialogFragment
{
    public String[] fileNames;
    /**
     * The suffix comes from the current thread's CPU time at construction, so log lines from
     * different dialog instances usually differ.
     */
    public final String logTag = "FileLoader" + SystemClock.currentThreadTimeMillis();

    public static final int PREFERENCES_MODE = Context.MODE_PRIVATE;
    public TextView headerText;
    public TextView summaryText;
    public TextView duplicatesText;
    public TextView newWordsText;
    public ProgressBar progressBar;
    public CheckBox removeFlagsBox;

    /**
     * Written by FileReadTask during the read and read by the UI and by the OK listener.
     */
    public int duplicateCount;
    public boolean hasFlaggedWords;
    /**
     * Stays false until onPostExecute sets it; onResume applies it to the OK button.
     */
    public boolean importEnabled;
    public AlertDialog alertDialog;
    public Handler handler;

    public VocabFile wordList;
    public FileReadTask readTask;

    /**
     * Cards collected across all files, filled by the task's background work and appended to the
     * book by the OK listener.
     */
    public final ArrayList<Card> newWords = new ArrayList<>();

    /**
     * Posted by startImport with a 200 ms delay while the book is unavailable. onPause removes it.
     */
    public final Runnable retryRunnable =
            this::startImport;

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        Log.d(logTag, "OnPause - Dialogfragment A");

        // Leaving the screen during a read ends the import and closes its stream.
        stopReadingTask();

        Log.d(logTag, "OnPause - Dialogfragment B");

        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
            handler = null;
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        startImport();

        // Runs after startImport, so the OK button stays disabled until the task has finished and
        // set importEnabled.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(importEnabled);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle)
    {
        Log.d(logTag, "onCreateDialog");

        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_import_dialog, null);

        alertDialog = new AlertDialog.Builder(requireActivity()).setTitle(R.string.import_dialog_title)
                        .setView(view)
                        .setCancelable(true)
                        .setPositiveButton(R.string.general_ok, new ImportButtonListener(this, 1))
                        .setNegativeButton(R.string.general_cancel, new ImportButtonListener(this, 0))
                        .create();

        // Several file names are separated by a null character
        String filename = getArguments().getString("filename");
        // Example: "a.csv\0b.csv" gives two paths, and a single name gives a one-element array.
        fileNames = filename.split("\0");

        progressBar = view.findViewById(R.id.LoadingProgressBarUnpredicted);
        progressBar.setVisibility(View.VISIBLE);

        headerText = view.findViewById(R.id.TextViewImportHeader);
        summaryText = view.findViewById(R.id.TextViewImportSummary);
        duplicatesText = view.findViewById(R.id.TextViewImportDuplicatesCount);
        newWordsText = view.findViewById(R.id.TextViewImportNewWordsCount);
        removeFlagsBox = view.findViewById(R.id.CheckBoxRemoveFlags);

        removeFlagsBox.setVisibility(View.INVISIBLE);

        SharedPreferences prefs = requireActivity().getPreferences(PREFERENCES_MODE);
        // Defaults to checked when no choice has been stored yet.
        removeFlagsBox.setChecked(prefs.getBoolean("removeAllFlags", true));

        summaryText.setText("");

        return alertDialog;
    }

    public final void stopReadingTask() {
        if (readTask != null) {
            ImportDialogFragment owner = readTask.dialogFragment;
            try {
                Log.d(owner.logTag, "Stopping reading task");
                if (readTask.inputStream != null) {
                    Log.d(owner.logTag, "Closing input stream");
                    // Closed before cancelling; an exception from close is only logged, so the
                    // task is still marked as stopped.
                    readTask.inputStream.close();
                }
            } catch (Exception e) {
                Log.d(owner.logTag, "Error closing stream: " + e.getMessage());
            }
            readTask.stopRequested = true;
            // cancel(false) does not interrupt the thread; the task sees the cancel through
            // isCancelled and shouldStop.
            readTask.cancel(false);
        }
    }

    /**
     * If the host isn't a BookActivity or has no book yet, this retries every 200 ms until it
     * succeeds or onPause removes the retry. The handler is created on first need.
     */
    public final void startImport() {
        if (fileNames != null) {
            FragmentActivity activity = getActivity();
            if(!(activity instanceof BookActivity)) {
                Log.e(logTag, "Failed to start importing, book not found");

                if(handler == null)
                    handler = new Handler();

                // Calls startImport again after 200 ms through retryRunnable.
                handler.postDelayed(retryRunnable, 200);

                return;
            }

            BookActivity bookActivity = (BookActivity)activity;
            VocabFile wordList = bookActivity.getBook();
            this.wordList = wordList;

            if(wordList == null) {
                Log.e(logTag, "Failed to start importing, book not found");

                if(handler == null)
                    handler = new Handler();

                handler.postDelayed(retryRunnable, 200);

                return;
            }

            readTask = new FileReadTask(this, fileNames);
            readTask.execute((Object[]) null);

            // Null marks the import as started, so later calls, including the one in onResume, do
            // nothing.
            fileNames = null;
        }
    }
}
