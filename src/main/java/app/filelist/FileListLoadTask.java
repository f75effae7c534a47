/*
 * Reads a folder listing in the background and streams the results into the list one entry at a
 * time. doInBackground asks the fragment for URIs, publishes folders straight away, and publishes
 * books only when VocabFile.load succeeds, with their languages, comment and counts in a
 * BookSummary. onProgressUpdate, on the UI thread, appends each entry to fragment.files and raises
 * processedCount. onPostExecute then hides the loading view, sorts unless the list is the ordered
 * recent list, and shows the empty view when nothing arrived. All state it touches lives on the
 * fragment, so files, adapter, loadingView and emptyView must exist before execute is called.
 */
package app.filelist;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.model.BookSummary;
import app.model.VocabFile;
import app.ordered.OrderedFileListFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public final class FileListLoadTask extends AsyncTask {

    public final FileListFragment fragment;
    public final ArrayList<FileItem> files = new ArrayList<>();

    @Override
    public final String doInBackground(Object[] paths) {
        String path = (String) paths[0];
        // The counters are reset on the worker thread, so each new load counts from zero.
        fragment.failedCount = 0;
        fragment.processedCount = 0;
        Log.d("WordListFragment", "Start getting files from " + path);
        var activity = fragment.getActivity();
        // The listing runs on the worker thread; for LocalFileListFragment the entries are file:
        // URIs.
        var uris = fragment.listFilePaths(path);
        for (int i = 0; i < uris.length; i++) {
            try {
                Uri uri = Uri.parse(uris[i]);
                // A folder has no book to read: it is listed by its name alone, without info.
                if ("file".equals(uri.getScheme()) && new File(uri.getPath()).isDirectory()) {
                    publishProgress(new FileItem[] {new FileItem(uris[i], uri.getLastPathSegment())});
                    continue;
                }
                String filename = FileNames.nameOf(FileNames.displayName(activity, uri));
                InputStream stream = activity.getContentResolver().openInputStream(Uri.parse(uris[i]));
                VocabFile vocabFile = new VocabFile();
                BookSummary info = null;
                // A result of -1 or 0 counts as failure: no BookSummary is built and the entry is
                // left out of the list entirely.
                int result = vocabFile.load(stream, null);
                if (result != -1 && result != 0) {
                    info = new BookSummary();
                    info.languageNames = vocabFile.languageNames;
                    info.comment = vocabFile.comment;
                    info.wordCount = vocabFile.words.size();
                    // Flagged counts are stored for both languages, index 0 and index 1.
                    info.flaggedCounts[0] = vocabFile.countFlagged(0);
                    info.flaggedCounts[1] = vocabFile.countFlagged(1);
                }
                if (info != null) {
                    FileItem[] publishedItems = new FileItem[1];
                    FileItem newFile = new FileItem(uris[i], filename);
                    newFile.info = info;
                    publishedItems[0] = newFile;
                    publishProgress(publishedItems);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    @Override
    public final void onPostExecute(Object result) {
        // The fragment may have been detached while loading, and in that case no views are
        // touched.
        if (fragment.getActivity() == null) {
            Log.d("WordListFragment", "Looks like there is no activity after getting file list. Will not update anything");
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        // Sorted by name once all are in, on the UI thread; the recent list keeps its order.
        if (!(fragment instanceof OrderedFileListFragment)) {
            // Sorting uses FileItem.compareTo, so names are ordered without regard to case.
            Collections.sort(fragment.files);
            fragment.adapter.notifyDataSetChanged();
        }
        // The empty view appears when no entry at all was published, for example for a folder that
        // holds only unreadable files.
        if (fragment.failedCount + fragment.processedCount <= 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        FileItem[] items = (FileItem[]) values;
        super.onProgressUpdate(items);
        // A task that a newer load has cancelled adds nothing to the new list.
        if (fragment.getActivity() == null || isCancelled()) {
            Log.d("WordListFragment", "Looks like there is no activity after getting file list. Will not update anything");
            return;
        }
        // Each publishProgress call in doInBackground carries exactly one item, so only index 0 is
        // read.
        fragment.files.add(items[0]);
        // Rows appear as they arrive, and the final sort happens only in onPostExecute.
        fragment.adapter.notifyDataSetChanged();
        try {
            fragment.processedCount++;
        } catch (Exception e) {
            Log.e("WordListFragment", "Ups", e);
        }
    }


    public FileListLoadTask(FileListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
