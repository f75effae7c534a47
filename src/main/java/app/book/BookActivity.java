/*
 * Adds book loading and speech handling to the paged activity. A view-less BookFragment, found by
 * the tag "bookman", holds the loaded VocabFile, so the book is kept in that fragment rather than
 * in the activity's own fields. When the file loader reports a book, onFileLoaded stores it in
 * that fragment and starts auto-saving unless the fragment is read-only. It then recomputes which
 * of the two languages can be spoken and pushes the book to the fragment in FragmentMain and to
 * each page fragment that has a view.
 */
package app.book;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zallalio.vokabel.R;

import app.audio.PersistentSpeakManager;
import app.audio.SpeakSettings;
import app.fileloader.FileLoadListener;
import app.callback.BookChangeListener;
import app.listeners.BookHost;
import app.model.VocabFile;

public abstract class BookActivity extends PageViewActivity
        implements FileLoadListener, BookHost {

    // 0 = can speak 0; 1 = can speak 1
    public final boolean[] canSpeak = { false, false };

    /**
     * Called from onCreate after the page setup. The tag lookup stops a recreated activity from
     * adding a second book fragment, because the fragment manager brings the old one back.
     */
    public void addBookFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag("bookman");

        if(fragment != null) {
            Log.d("BookActivity", "Book manager already added");
        }
        else {
            // Create book fragment
            BookFragment newFragment = new BookFragment();

            // The arguments are set before the transaction commits, so the fragment already has
            // its file name when it starts.
            initBookFragment(newFragment);

            // TODO Adding fragment is asynchronous!!!

            // Add the fragment
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(newFragment, "bookman");
            transaction.commit();
        }
    }

    public final VocabFile getBook() {
        BookFragment fragment = getBookFragment();

        // Null while no fragment with the tag is found, for example right after addBookFragment
        // has committed but before the transaction has run.
        return (fragment == null) ? null : fragment.book;
    }

    public final BookFragment getBookFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag("bookman");

        if(fragment != null && fragment instanceof BookFragment) {
            return (BookFragment) fragment;
        }

        return  null;
    }

    /**
     * Only the fragment currently in FragmentMain is told here; onFileLoaded notifies the page
     * fragments separately.
     */
    public void notifyPageFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.FragmentMain);
        if(fragment instanceof BookChangeListener){
            ((BookChangeListener) fragment).onBookChanged(getBook());
        }
    }

    public void initBookFragment(BookFragment fragment) {
        Intent intent = getIntent();

        // A missing "filename" extra is stored as null. The fragment is always set up as writable
        // and as not using a content provider.
        String fileName = intent.getStringExtra("filename");
        Bundle arguments = new Bundle();
        arguments.putString("filename", fileName);
        arguments.putBoolean("viaContentProvider", false);
        arguments.putBoolean("readOnly", false);
        fragment.setArguments(arguments);
    }

    /**
     * Both flags are cleared first, so a null book leaves both false. For each side i,
     * languageNames[i] selects settings from speechHelper.entries. No settings, or engineMode 1,
     * leaves that side false; anything else enables it. Example: settings found only for side 0,
     * with engineMode 0, gives true, false.
     */
    public final void updateSpeech(VocabFile currentBook) {
        canSpeak[0] = false;
        canSpeak[1] = false;

        for(int i=0; i<2; i++) {
            if (currentBook != null) {
                String lang = currentBook.languageNames[i];
                SpeakSettings cfg = PersistentSpeakManager.findSettings(lang, speechHelper.entries);

                if (cfg == null) {
                } else if (cfg.engineMode == 1) {
                } else {
                    canSpeak[i] = true;
                }
            }
        }

        Log.d("BookActivity", "Speech config update. Can speak 0:" + canSpeak[0] + " Can speak 1: " + canSpeak[1]);
    }

    @Override
    public final void onResumeContent() {
        // Runs from resumeActivity after speechHelper.reload(), so the flags follow the reloaded
        // speech settings.
        updateSpeech(getBook());
    }

    @Override
    public void onFileLoaded(VocabFile book) {
        // Speech flags are updated before any fragment hears of the book, so listeners can read
        // canSpeak right away.
        updateSpeech(book);

        BookFragment bookFrag = getBookFragment();
        // The book is stored before notifying, because notifyPageFragments reads it back through
        // getBook().
        bookFrag.book = book;
        if (!bookFrag.readOnly) {
            (bookFrag.autoSaver = new AutoSaveThread(bookFrag)).start();
        }

        // Notify the main fragment that book is loaded
        notifyPageFragments();

        Log.d("BookActivity", "Book is loaded, notifying fragments in view page...");

        // Notify fragments in page view that book is loaded
        for(int i=0; i<pageAdapter.fragments.size(); i++) {
            Fragment fragment = pageAdapter.fragments.get(i);
            // Fragments whose getView() is null are only logged and receive no book from this call.
            if(fragment instanceof BookChangeListener && fragment.getView() != null) {
                ((BookChangeListener) fragment).onBookChanged(book);
            }
            else {
                Log.d("BookActivity", "Could not set book on " + fragment);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("BookActivity", "onCreate");

        // Runs after super.onCreate has built the pager and restored the pages.
        addBookFragment();
    }


}
