package app.filelist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.book.BaseListFragment;
import app.book.DialogResult;
import app.book.PageUnfocusable;

import com.zallalio.vokabel.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.core.AppContext;
import app.ordered.OrderedFileListFragment;

/**
 * A list of files addressed by document URIs; subclasses supply listFilePaths. The selection is kept
 * both here and in the adapter, and unselect always resets the two together.
 */
public abstract class FileListFragment extends BaseListFragment implements PageUnfocusable {

    public final ArrayList files = new ArrayList<>();
    public FileListAdapter adapter = null;
    public AppContext appContext = null;

    public int processedCount = 0;
    public int failedCount = 0;

    public ActionModeHolder fileSelector;
    public int menuGroupId = 1;
    public int selectedPosition = -1;
    /**
     * The row whose name the delete confirmation shows; onDialogResult deletes that row.
     */
    public int deletePosition = -1;

    public View emptyView;
    public View loadingView;
    public FileListLoadTask loadTask;

    public int getLayoutResId() {
        return R.layout.fragment_file_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        bindViews(v);

        // Created before the views are looked up. onListItemClick falls back to the default list
        // click only while this is null.
        fileSelector = new ActionModeHolder(this);

        emptyView = v.findViewById(R.id.TextViewNoFiles);
        loadingView = v.findViewById(R.id.ProgressBarLoading);
        // The list starts in the loading state. refreshList shows the empty text only once the
        // list holds no files.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        Log.d("WordListFragment", "onCreateView");

        return v;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AppContextProvider)
        {
            AppContextProvider provider = (AppContextProvider) context;
            appContext = provider.getAppContext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any running cache loader thread when the fragment pauses, and clears the selection
        // so it does not survive the pause.
        stopLoaderThread();

        unselect();
    }

    public abstract String[] listFilePaths(String url);

    /**
     * Keeps the list as it now stands. A folder listing is read from the folder each time, so it
     * has nothing to keep; the recent-files list overrides this.
     */
    public void saveFiles() {
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the list's own menu gets entries. A selectedId outside 0..files.size()-1 leaves the
        // menu empty rather than offering actions on a missing row.
        if (v == listView) {
            int pos = (int)selectedId;

            if (pos < 0 || pos >= files.size()) {

            } else {
                // Item ids 1 share, 3 delete and 2 rename must match the checks in
                // onContextItemSelected; orders 9 to 11 put share first.
                menu.add(menuGroupId, 1, 9, R.string.file_list_context_menu_share);
                menu.add(menuGroupId, 3, 10, R.string.file_list_context_delete);
                menu.add(menuGroupId, 2, 11, R.string.file_list_context_rename);
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        // Items from other groups return false so other context menus can still handle them.
        if (menuItem.getGroupId() != menuGroupId) {
            return false;
        }

        // Rename (id 2) and unknown ids are consumed without any action.
        if (menuItem.getItemId() == 1) {
            shareFile((int)selectedId);
        } else if (menuItem.getItemId() == 3) {
            deleteFile((int)selectedId);
        } else if (menuItem.getItemId() == 2) {

        } else {

        }

        return true;
    }

    @Override
    public final void onPageUnfocused() {
        Log.d("WordListFragment", "Not selected");
        unselect();
    }

    public final void onListItemClick(ListView parent, View view, int position, long id) {
        if (fileSelector != null)
        {
            // A click with nothing selected selects the clicked row. A click while a row is
            // selected only clears the selection, so a second tap deselects instead of moving the
            // selection.
            if (selectedPosition < 0) {
                int newPosition = (int)id;

                // The adapter is reset and the old action mode finished before the new one starts.
                unselect();

                selectedPosition = newPosition;
                adapter.selectedPosition = newPosition;
                adapter.notifyDataSetChanged();

                if (fileSelector != null) {
                    fileSelector.startActionMode();
                }
            }
            else
            {
                unselect();
            }
        }
        else
        {
            onItemSelected(position, id);
        }
    }

    /**
     * A long press on a book selects its row and starts the file actions (ContextMenuCallback kind
     * 3); a folder (an item without info) has none.
     */
    @Override
    public final void onItemLongClick(ListView listView, View view, int position, long id) {
        if (listView == this.listView && ((FileItem) files.get(position)).info != null) {
            onListItemClick(listView, view, position, id);
        }
    }

    public final void unselect()
    {
        // Without an adapter the selection fields are left untouched.
        if (adapter != null)
        {
            this.selectedPosition = -1;
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }

        if (fileSelector != null)
        {
            fileSelector.finishActionMode(true);
        }
    }

    public final void stopLoaderThread()
    {
        // The thread is asked to stop by flag and interrupt. The reference is dropped at once,
        // without waiting for the thread to end.
        if (adapter != null)
        {
            FileDataCacheManager cacheManager = adapter.imageManager;

            // Ask a running cache loader thread to stop.
            if (cacheManager.loader != null)
            {
                Log.d("FileDataCacheManager", "Requesting to stop thread. " + cacheManager.loader.getName());

                FileLoaderThread thread = cacheManager.loader;
                thread.stopRequested = true;
                thread.interrupt();
            }

            cacheManager.loader = null;
        }
    }

    public final void refreshList() {
        adapter.notifyDataSetChanged();

        // The empty view is only shown here; loadFiles hides it again before the next load.
        if (files.size() <= 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only asks for confirmation. The delete itself runs in onDialogResult when the "deleteFile_"
     * dialog returns ButtonOk.
     */
    public final void deleteFile(int clickedItemPosition) {
        try
        {
            FileItem selectedItem = (FileItem)files.get(clickedItemPosition);
            Uri u = Uri.parse(selectedItem.uri);
            deletePosition = clickedItemPosition;

            String fileName = FileNames.nameOf(FileNames.displayName(getActivity(), u));

            Log.d("WordListFragment", "Selected to delete file: " + fileName);

            Log.d("WordListFragment", "Selected to delete file: " + fileName);

            String message =
                    getString(R.string.file_list_dialog_delete_message)
                            .replace("{0}", FileNames.nameOf(fileName));

            showDialog("deleteFile_",
                    getString(R.string.file_list_dialog_delete_header), message,
                    2, true);
        }
        catch (Exception ex)
        {
            Log.e("WordListFragment", "Error when deleting file.", ex);
        }
    }

    @Override
    public void onDialogResult(String type, DialogResult result) {
        if (result == DialogResult.ButtonOk) {
            if (type.equals("deleteFile_")) {
                try
                {
                    // The row that deleteFile asked about, whichever row is selected now.
                    int clickedItemPosition = deletePosition;

                    FileItem selectedItem = (FileItem)files.get(clickedItemPosition);
                    requireActivity();

                    String contentUrl = selectedItem.uri;

                    Uri uri = Uri.parse(contentUrl);
                    // The document is deleted before its entry leaves files, so if the delete
                    // throws, the list stays unchanged. A file of a folder is deleted as a file.
                    if (!"file".equals(uri.getScheme())) {
                        DocumentsContract.deleteDocument(requireActivity().getContentResolver(), uri);
                    } else if (!new File(uri.getPath()).delete()) {
                        throw new IOException("Not deleted: " + uri);
                    }

                    files.remove(clickedItemPosition);

                    refreshList();

                    OrderedFileListFragment.removeRecent(getActivity(), contentUrl);
                }
                catch (Exception ex)
                {
                    Log.e("WordListFragment", "Exception when deleting file", ex);
                }

                // The selection is cleared whether or not the delete succeeded.
                unselect();
            }
        }
    }

    public void loadFiles(String uri) {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // The previous load's thread is stopped before files is cleared and reused for the new
        // folder.
        stopLoaderThread();

        files.clear();

        requireActivity();

        FragmentActivity context = getActivity();

        adapter = new FileListAdapter(this, files, context, appContext);

        listView.setAdapter(adapter);

        // Both counters restart at zero for each load.
        processedCount = 0;
        failedCount = 0;

        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        // An earlier load that still runs is stopped, so its rows don't join this list.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        loadTask = new FileListLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);

        Log.d("WordListFragment", "Task started.");
    }

    public final void shareFile(int selectedFileIndex) {
        try {
            FileItem selectedFile = (FileItem)files.get(selectedFileIndex);

            Log.d("WordListFragment", "Selected item " + selectedFileIndex + " Full url: " + selectedFile.uri);

            String fileName = FileNames.nameOf(selectedFile.name);

            String header = getString(R.string.main_activity_share_header);
            String body = getString(R.string.main_activity_share_body);

            String header2 = header.replace("{0}", "" + fileName);
            String body2 = body.replace("{0}", "" + fileName);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, header2);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body2);
            // The stream extra plus the read grant let the receiving app open the content URI. The
            // generic octet-stream type lets any target accept it.
            // A file of a folder is handed out as a content URI of the app's file provider.
            Uri uri = Uri.parse(selectedFile.uri);
            if ("file".equals(uri.getScheme())) {
                uri = androidx.core.content.FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".files", new File(uri.getPath()));
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Grant the receiving app read access to the shared file.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("application/octet-stream");

            Intent finalIntent = Intent.createChooser(sharingIntent,
                    getString(R.string.main_activity_share_dialog_title));

            startActivity(finalIntent);
        }
        catch (Exception ex)
        {

        }
    }

}
