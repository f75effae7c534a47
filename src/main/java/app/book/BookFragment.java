package app.book;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.fileloader.FileLoadListener;
import app.listeners.BookHost;
import app.fileloader.FileLoaderDialogFragment;
import app.model.VocabFile;

import com.zallalio.vokabel.R;

import java.io.File;
import java.io.OutputStream;
import java.util.Date;

/**
 * Holds the open book and its file name. Starts a loader when no book is present and runs an
 * AutoSaveThread while a writable book is shown.
 */
public class BookFragment extends androidx.fragment.app.Fragment {

    public String fileName;
    public boolean readOnly;
    public AutoSaveThread autoSaver;
    public VocabFile book;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);


        this.fileName = null;

        Log.d("BookManFrag", "onCreate");

        BaseBundle args = this.getArguments();
        // Without a file name there is nothing to show. fileName stays null so onResume starts no
        // loader, and the host activity is finished.
        if (args == null || args.getString("filename") == null) {
            Log.d("BookManFrag", "No file name provided. Will close activity.");

            this.fileName = null;

            final androidx.fragment.app.FragmentActivity activity = getActivity();

            if (activity != null && activity instanceof FileLoadListener) {
                activity.finish();
            }

            return;
        }

        this.fileName = args.getString("filename");
        // Read-only unless the arguments say otherwise.
        this.readOnly = args.getBoolean("readOnly", true);

        // On re-creation, compares the file's modification time with the one onSaveInstanceState
        // stored. File.lastModified returns 0 for a missing file, so a deleted file also counts as
        // changed.
        if (savedInstanceState != null) {
            File file = new File(Uri.parse(this.fileName).getPath());
            boolean isFileExists = fileName == null ? false : file.exists();

            long fileStamp = file.lastModified();
            long fileStampSaved = savedInstanceState.getLong("filetimestamp");

            if (fileStamp != fileStampSaved) {
                if (!isFileExists) {
                    Log.w("BookManFrag", this.fileName + " doesn't exists");
                } else {
                    Log.w("BookManFrag", "Book seems to have been changed. Saved time: " +
                        new Date(fileStampSaved).toString() + " Current time: " + new Date(fileStamp).toString() +
                        " Closing.");
                    String message = getString(R.string.exceptions_warning_book_has_been_changed);

                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

                // Only a BookActivity host is finished; with any other host the fragment keeps its
                // file name and continues.
                if (getActivity() instanceof BookHost) {
                    ((BookActivity) getActivity()).finish();
                    this.fileName = null;
                    return;
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    @Override
    public final void onPause() {
        super.onPause();

        // Stop auto save
        if (this.autoSaver != null) {
            Log.d("BookManFrag", "Stopping auto saving thread...");

            // The thread is only signalled, not joined. A save it has already begun may still be
            // running when this method goes on to save.
            AutoSaveThread autoSaver = this.autoSaver;

            synchronized (autoSaver) {
                autoSaver.stopRequested = true;

                synchronized (autoSaver.lock) {
                    // Wakes the thread from its 1-second or 2-minute wait so it sees the flag at
                    // once.
                    autoSaver.lock.notifyAll();
                }

                Log.d("BookManFrag", "stopping done");
            }

            this.autoSaver = null;

            Log.d("BookManFrag", "Stopping auto saving thread finished.");
        }

        // Save now, if the book has been changed
        if (book != null) {

            boolean needSaving;

            synchronized (book) {
                needSaving = !book.saved;
            }


            // A read-only book is never written, even when marked unsaved. This saves the original
            // on the calling thread, not a copy.
            if (needSaving && !this.readOnly) {
                saveBook(book);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // With no book yet, the loader dialog is shown. With a writable book, a fresh auto saver
        // is started, which onPause stops and clears again.
        if (this.fileName != null && book == null) {
            Log.d("BookManFrag", "Start loader...");

            FragmentManager fragmentManager = this.getParentFragmentManager();

            String tag = "fileloader";

            // The loader is registered under tag "fileloader"; when one is already there, no
            // second one is queued.
            if (fragmentManager.findFragmentByTag(tag) != null) {
                Log.d("BookManFrag", "Loader already in queue.");
            } else {
                requireActivity();

                FileLoaderDialogFragment fragment = new FileLoaderDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("filename", this.fileName);
                fragment.setArguments(bundle);

                fragment.show(fragmentManager, tag);
            }

        } else if (book != null && !this.readOnly) {
            this.autoSaver = new AutoSaveThread(this);
            this.autoSaver.start();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        long fileStampSaved = (new File(Uri.parse(this.fileName).getPath())).lastModified();

        outState.putLong("filetimestamp", fileStampSaved);
    }

    /**
     * Writes the given book through the content resolver, treating fileName as a Uri. A false
     * result and a thrown exception are reported by toast, and nothing is retried. Without an
     * activity nothing is written.
     */
    public final void saveBook(VocabFile file) {
        Log.d("BookManFrag", "Start saving book... " + this.fileName);

        long startTime = SystemClock.uptimeMillis();

        androidx.fragment.app.FragmentActivity activity = getActivity();

        OutputStream output = null;

        try {

            if (activity != null) {

                boolean result = false;

                try {
                    output = activity.getContentResolver().openOutputStream(Uri.parse(this.fileName), "wt");

                    result = file.save(output);

                } catch (Exception ex) {

                    Log.e("BookManFrag", "Error when reading file via content provider: " + ex.getMessage(), ex);

                    // A book that can't be opened for writing is reported as a failed save is.
                    file.writeError = ex;
                }

                if (!result) {
                    Log.d("BookManFrag", "Failed to saving book!");

                    String message = this.getString(R.string.exceptions_error_file_cant_be_saved);

                    if (file.writeError != null) {
                        message += "\n\n" + file.writeError.getMessage() + " [" + file.writeError.getClass().getSimpleName() + "]";
                    }

                    // The auto-saver calls this off the main thread, where no toast can be shown.
                    final String text = message;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        } finally {

            // The stream is closed even when saving fails; errors from close are ignored.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }

        }

        long stopTime = SystemClock.uptimeMillis();

        // Milliseconds to seconds, e.g. 1500 ms logs "1.5".
        String speed = Double.toString(0.001 * (stopTime - startTime));

        Log.d("BookManFrag", "Saving time: " + speed + " seconds");
    }
}
