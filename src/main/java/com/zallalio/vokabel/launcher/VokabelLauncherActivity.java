package com.zallalio.vokabel.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.book.PageAdapter;
import app.book.PageViewActivity;
import app.core.AppContext;
import app.document.DialogCancelHandler;
import app.filelist.AppContextProvider;
import app.filelist.LocalFileListFragment;
import app.filepicker.FilePickerInfoDialog;
import app.ordered.OrderedFileListFragment;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

/**
 * Start screen: the local folders and the recent books as pages. A book is opened in the editor.
 */
public class VokabelLauncherActivity extends PageViewActivity implements AppContextProvider {

    /**
     * Lets onActivityResult recognise the result of the open picker.
     */
    static final int REQUEST_CODE_OPEN = 5002;

    /**
     * The book last opened with the system picker. Until there is one, the pickers are opened
     * through the info dialog on where books can be kept.
     */
    public String lastPickedUri = null;

    public AppContext appContext = null;

    @Override
    public final void setPageAdapter(PageAdapter pageAdapter) {
        pageAdapter.addTab(R.string.launcher_tab_title_files, new LocalFileListFragment());
        pageAdapter.addTab(R.string.launcher_tab_title_recent, new OrderedFileListFragment());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so restored file lists find it when they attach.
        appContext = new AppContext(this);

        super.onCreate(savedInstanceState);

        lastPickedUri = getPreferences(MODE_PRIVATE).getString("pendingFilePath", null);
    }

    @Override
    public final AppContext getAppContext() {
        return appContext;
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
        getMenuInflater().inflate(R.menu.launcher_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_launcher_open) {
            if (lastPickedUri != null) {
                openFilePicker();
            } else {
                FilePickerInfoDialog filePickerInfoDialog = new FilePickerInfoDialog();
                filePickerInfoDialog.cancelListener = new DialogCancelHandler(null, this, 1);
                filePickerInfoDialog.show(getSupportFragmentManager(), null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_OPEN);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lists' own requests (import, create) reach their fragments through the super call.
        if (requestCode == REQUEST_CODE_OPEN && resultCode == Activity.RESULT_OK && data != null) {
            String uri = data.getData().toString();
            if (OrderedFileListFragment.keepAccess(this, data)) {
                OrderedFileListFragment.addRecent(this, uri);
            }
            lastPickedUri = uri;
            getPreferences(MODE_PRIVATE).edit().putString("pendingFilePath", uri).commit();
            startActivity(VokabelEditorActivity.createIntent(this, uri));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
