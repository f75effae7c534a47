package com.zallalio.vokabel.mimeTypeHandler;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.book.BookActivity;
import app.book.BookFragment;
import app.book.PageAdapter;
import app.fragment.MimeDocumentSummaryFragment;
import app.ordered.OrderedFileListFragment;
import app.wordlist.WordListFragment;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

/**
 * Shows the document handed over as intent data, read-only: its summary and its words. From here
 * it is opened in the editor or kept in the recent books.
 */
public class MimeHandler extends BookActivity {

    @Override
    public final void setPageAdapter(PageAdapter pageAdapter) {
        pageAdapter.addTab(R.string.mime_tab_title_summary, new MimeDocumentSummaryFragment());

        WordListFragment list = new WordListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("ReadOnly", true);
        list.setArguments(arguments);
        pageAdapter.addTab(R.string.mime_tab_title_list, list);
    }

    /**
     * The book is the intent's data, read through the content resolver and never written. Without
     * data the book fragment closes this screen.
     */
    @Override
    public final void initBookFragment(BookFragment fragment) {
        Uri uri = getIntent().getData();

        Bundle arguments = new Bundle();
        arguments.putString("filename", uri != null ? uri.toString() : null);
        arguments.putBoolean("viaContentProvider", true);
        arguments.putBoolean("readOnly", true);
        fragment.setArguments(arguments);
    }

    @Override
    public final void onPause() {
        releaseSpeech();
    }

    @Override
    public final void onResume() {
        resumeActivity();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mime_handler_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both keep the document in the recent books, with the access its sender granted; only
        // open starts the editor on it.
        if (id == R.id.menu_mime_open || id == R.id.menu_mime_keep) {
            String uri = getIntent().getData().toString();
            OrderedFileListFragment.keepAccess(this, getIntent());
            OrderedFileListFragment.addRecent(this, uri);
            if (id == R.id.menu_mime_open) {
                startActivity(VokabelEditorActivity.createIntent(this, uri));
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
