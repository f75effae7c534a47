/*
 * Activity that edits one vocabulary file, built on QuizBookActivity's tabbed pages.
 * setPageAdapter fills four tabs: an editable word list, document properties, quiz launch and star
 * status. onResume loads rating-suggestion preferences, builds a new AnswerSounds and enables Beam
 * once a book is loaded; onPause releases the sound pool and speech. Menu, import, refresh and
 * data-change calls are forwarded to page fragments that implement the matching interfaces, and
 * the rating dialog's result is handled here while other results go to the base class.
 */
package com.zallalio.vokabel.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.audio.AnswerSounds;
import app.beam.HostHolder;
import app.book.QuizBookActivity;
import app.book.Countable;
import app.book.DialogResult;
import app.book.PageAdapter;
import app.book.ViewCallbacks;
import app.core.AppContext;
import app.document.DocumentPropertiesFragment;
import app.filelist.AppContextProvider;
import app.model.VocabFile;
import app.nfc.BeamMessageCreator;
import app.practice.QuizLaunchFragment;
import app.prefs.RatingSuggestionPrefs;
import app.stars.StarStatusFragment;
import app.ui.ImportCallback;
import app.wordlist.WordListFragment;

import com.zallalio.vokabel.R;

/**
 * Editor for the file.
 */
public class VokabelEditorActivity extends QuizBookActivity
        implements AppContextProvider, ImportCallback, ViewCallbacks {

    @Override
    public final void setPageAdapter(PageAdapter pa) {
        Bundle ba;

        WordListFragment list = new WordListFragment();
        ba = new Bundle();
        // The word list is opened with ReadOnly false, and the properties page below is likewise
        // created with false.
        ba.putBoolean("ReadOnly", false);
        list.setArguments(ba);
        pa.addTab(R.string.editor_tab_title_list, list);

        pa.addTab(R.string.editor_tab_title_properties, DocumentPropertiesFragment.newInstance(false));

        QuizLaunchFragment session = new QuizLaunchFragment();
        pa.addTab(R.string.editor_tab_title_quiz, session);

        StarStatusFragment stars = new StarStatusFragment();
        ba = new Bundle();
        // The stars page receives an empty Bundle rather than no arguments at all.
        stars.setArguments(ba);
        pa.addTab(R.string.editor_tab_title_stars, stars);
    }

    public AppContext appContext = null;

    /**
     * Builds the Intent that opens this editor, with the file name stored under the extra key
     * filename.
     */
    public static Intent createIntent(Context from, String fileName) {
        Intent intent = new Intent(from, VokabelEditorActivity.class);
        intent.putExtra("filename", fileName);
        return intent;
    }

    public final RatingSuggestionPrefs ratingSuggestion = new RatingSuggestionPrefs();

    public AnswerSounds soundHelper;

    public BeamMessageCreator beamHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so getAppContext is non-null during and after the base
        // class setup.
        appContext = new AppContext(this);

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Setup Android Beam for easy sharing of books
        beamHelper = new BeamMessageCreator();
        // getDefaultAdapter returns null on devices without NFC; beamHelper then becomes null, and
        // each later Beam call is skipped by its null check.
        beamHelper.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (beamHelper.nfcAdapter == null) {
            beamHelper = null;
            Log.d("Editor", "Beam not supported on this device");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        int menuResId = R.menu.menu_empty;
        Fragment cur = getCurrentFragment();
        if (cur instanceof Countable) {
            Countable cm = (Countable) cur;
            // The value returned by getCount is used directly as the menu resource to inflate; any
            // page that is not Countable gets the empty menu.
            menuResId = cm.getCount();
        }

        MenuInflater menuInf = getMenuInflater();
        menuInf.inflate(menuResId, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow, enabled in onCreate, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // The pool is released and every reference dropped, because onResume creates a fresh
        // AnswerSounds on each resume.
        soundHelper.pool.release();
        soundHelper.pool = null;
        soundHelper = null;

        releaseSpeech();
    }

    @Override
    public final void onResume() {
        resumeActivity();

        SharedPreferences prefs = getSharedPreferences("ratingsuggestion", MODE_PRIVATE);
        // When nothing has been stored yet, the counter starts at 5 and the suggestion is enabled.
        ratingSuggestion.counter = prefs.getInt("counter", 5);
        ratingSuggestion.enabled = prefs.getBoolean("enabled", true);

        soundHelper = new AnswerSounds(this);

        // Beam is enabled here only if a book is already loaded; otherwise onFileLoaded enables it
        // once loading finishes.
        if (getBook() != null) {
            if (beamHelper != null) {
                beamHelper.enableBeam(this, new HostHolder(this));
            }
        }
    }

    @Override
    public final void onImportFinished(int newWordsCount, int duplicatesCount) {
        // Import results go only to the current page, and only when it implements ImportCallback;
        // otherwise they are dropped.
        Fragment cur = getCurrentFragment();
        if (cur instanceof ImportCallback) {
            ImportCallback cm = (ImportCallback) cur;
            cm.onImportFinished(newWordsCount, duplicatesCount);
        }
    }

    @Override
    public final AppContext getAppContext() {
        return appContext;
    }

    @Override
    public final void onFileLoaded(VocabFile book) {
        super.onFileLoaded(book);

        if (beamHelper != null) {
            beamHelper.enableBeam(this, new HostHolder(this));
        }
    }

    @Override
    public final void refresh() {
        // Forward to the first page that handles it
        for (int i = 0; i < pageAdapter.fragments.size(); i++) {
            // The loop stops at the first entry in pageAdapter.fragments that implements
            // ViewCallbacks, so only one page is refreshed, and which page that is depends on the
            // list's order.
            Fragment frag = pageAdapter.fragments.get(i);
            if (frag instanceof ViewCallbacks) {
                ViewCallbacks viewCallback = (ViewCallbacks) frag;
                viewCallback.refresh();
                break;
            }
        }
    }

    @Override
    public final void onDataChanged() {
        // Forward to the first page that handles it
        for (int i = 0; i < pageAdapter.fragments.size(); i++) {
            // This follows the same rule as refresh: only the first ViewCallbacks page hears about
            // the change.
            Fragment frag = pageAdapter.fragments.get(i);
            if (frag instanceof ViewCallbacks) {
                ViewCallbacks viewCallback = (ViewCallbacks) frag;
                viewCallback.onDataChanged();
                break;
            }
        }
    }

    @Override
    public final void onDialogResult(String callId, DialogResult result) {
        if (callId.equals("raterequest")) {
            // Both Yes and Never turn the suggestion off and save that choice; any other result
            // leaves it enabled.
            if (result == DialogResult.ButtonYes || result == DialogResult.ButtonNever) {
                ratingSuggestion.enabled = false;
                ratingSuggestion.save(this);
            }

            if (result == DialogResult.ButtonYes) {
                try {
                    Resources res = getResources();
                    String packageName = res.getString(R.string.app_package_name);
                    // Opens the store page for the package name held in resources, restricted to
                    // the Play Store app; if no activity can handle it, startActivity throws and
                    // the error is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e)
                {
                    Log.e("Editor", "Failed going to market rating.", e);
                }
            }
        } else {
            // Dialog ids other than raterequest are passed to the base activity unchanged.
            super.onDialogResult(callId, result);
        }
    }
}
