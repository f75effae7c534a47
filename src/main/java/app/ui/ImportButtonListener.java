/*
 * Handles both dialog buttons: the cancel button does nothing here, and the OK button merges the
 * collected cards into the book. On OK it saves the remove-flags choice, appends the new cards
 * while holding a lock on the book and records an undo step. It then stops the reading task,
 * passes the counts to the host activity if that implements ImportCallback, and dismisses the
 * dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.model.AnswerSet;
import app.model.Card;
import app.model.ReorderEdit;
import app.model.VocabFile;

import java.util.ArrayList;

public final class ImportButtonListener implements DialogInterface.OnClickListener {

    // 0 is the cancel button, any other value the OK button
    public final int buttonType;
    public final ImportDialogFragment dialogFragment;

    public ImportButtonListener(ImportDialogFragment dialogFragment, int buttonType) {
        this.buttonType = buttonType;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (buttonType) {
            case 0:
                return;
            default: {
                SharedPreferences.Editor editor = dialogFragment.requireActivity().getPreferences(ImportDialogFragment.PREFERENCES_MODE).edit();
                editor.putBoolean("removeAllFlags", dialogFragment.removeFlagsBox.isChecked());
                // Stores the checkbox state so the next dialog starts with the same choice.
                editor.commit();

                VocabFile wordList = dialogFragment.wordList;
                ArrayList<Card> newWords = dialogFragment.newWords;

                boolean removeAllFlags = dialogFragment.removeFlagsBox.isChecked();

                // Holds the book's monitor while its word list and undo stack change.
                synchronized (wordList) {
                    if (newWords != null && newWords.size() > 0) {

                        // A copy of the book's cards before the append, which is handed to the
                        // undo edit.
                        ArrayList<Card> backupList = new ArrayList<>();
                        backupList.addAll(wordList.words);

                        if (removeAllFlags) {
                            for (int i = 0; i < newWords.size(); i++) {
                                Card card = newWords.get(i);

                                AnswerSet sideA = card.sides[0];
                                AnswerSet sideB = card.sides[1];

                                if (sideA.alternate || sideB.alternate) {
                                    // Only cards with alternate set on a side are rebuilt, with
                                    // each side passed together with its own alternate value.
                                    newWords.set(i, new Card(new AnswerSet(sideA, sideA.alternate), new AnswerSet(sideB, sideB.alternate), card.label));
                                }
                            }
                        }

                        int wordCount0 = wordList.words.size();

                        wordList.words.addAll(newWords);

                        int wordCount1 = wordList.words.size();

                        // Example: with 10 cards in the book and 3 new ones, wordCount0 - 1 = 9 is
                        // the last old index and wordCount1 - 1 = 12 is the last new one.
                        wordList.pushUndo(new ReorderEdit(backupList, wordCount0 - 1, wordCount1 - 1));
                        wordList.saved = false;
                    }
                }

                // Read after the merge; with no new cards the listener still gets 0 and the
                // duplicate count.
                int newWordCount = dialogFragment.newWords.size();
                int duplicates = dialogFragment.duplicateCount;

                // Stops the task in case OK is pressed while files are still being read.
                dialogFragment.stopReadingTask();
                Log.d(dialogFragment.logTag, "Notify loading cancelled.");

                FragmentActivity activity = dialogFragment.getActivity();
                ImportCallback listener = null;

                if (activity != null && activity instanceof ImportCallback)
                    listener = (ImportCallback)activity;

                if (listener != null)
                    listener.onImportFinished(newWordCount, duplicates);

                if (dialogFragment.getDialog() != null)
                    dialogFragment.dismiss();
                return;
            }
        }
    }
}
