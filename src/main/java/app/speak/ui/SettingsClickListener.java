/*
 * Handles the OK and Cancel buttons of the speech settings dialog. For any mode other than
 * CANCEL_MODE it reads the dialog's current settings and stores them as the most recent entry for
 * the dialog's language in the speak manager's list. It also caps that list at six and asks a book
 * host to refresh its speech.
 */
package app.speak.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import app.audio.PersistentSpeakManager;
import app.audio.SpeakEntry;
import app.audio.SpeakSettings;

import app.book.BookActivity;

import app.listeners.BookHost;

public final class SettingsClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final SpeakSettingsFragment fragment;

    public SettingsClickListener(SpeakSettingsFragment speakSettingsFragment, int mode) {
        this.mode = mode;
        this.fragment = speakSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The cancel button saves nothing
        if (this.mode == SpeakSettingsFragment.CANCEL_MODE) {
            return;
        }
        PersistentSpeakManager speakHelper = this.fragment.speakManager;
        SpeakSettings readSettings = this.fragment.readSettings();
        // The key is lowercased with the default locale and trimmed, and any existing entry with
        // that key is removed first, so each key appears at most once.
        String name = this.fragment.languageTag.toLowerCase(Locale.getDefault()).trim();
        int indexOfEntry = PersistentSpeakManager.indexOfEntry(name, speakHelper.entries);
        if (indexOfEntry >= 0) {
            speakHelper.entries.remove(indexOfEntry);
        }
        SpeakEntry speakEntry = new SpeakEntry();
        speakEntry.name = name;
        speakEntry.settings = readSettings;
        // The new entry goes to the front, and trimming from the end keeps the six most recent;
        // for example, saving a seventh distinct key drops the oldest one.
        speakHelper.entries.add(0, speakEntry);
        while (speakHelper.entries.size() > 6) {
            speakHelper.entries.remove(speakHelper.entries.size() - 1);
        }
        speakHelper.loaded = false;
        FragmentActivity activity = this.fragment.getActivity();
        // Only a BookHost has its speech updated for the current book.
        if (activity instanceof BookHost) {
            // Relies on the BookHost activity also being a BookActivity.
            BookActivity bookActivity = (BookActivity) activity;
            bookActivity.updateSpeech(bookActivity.getBook());
        }
    }
}
