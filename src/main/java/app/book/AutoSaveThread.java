package app.book;

import android.util.Log;

import app.model.VocabFile;

/**
 * Background saver for one BookFragment. It polls once a second while the book is marked saved.
 * Once it is not, it waits 2 minutes and saves a copy. It ends on a stop request or on any
 * exception.
 */
public final class AutoSaveThread extends Thread {
    public final BookFragment fragment;
    /**
     * BookFragment.onPause sets this while holding this thread's monitor, then calls notifyAll on
     * lock to cut short any wait.
     */
    public boolean stopRequested = false;
    public final Object lock = new Object();

    public AutoSaveThread(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        try {

            Log.d("BookManFrag", "Starting auto saver thread");

            while (!stopRequested) {

                // Step 1: Check every second, as long as the book has not been changed.
                while (true) {
                    // Read again on every pass, so a book replaced on the fragment is picked up. A
                    // null book makes synchronized throw, which ends the thread through the catch.
                    VocabFile book = fragment.book;
                    boolean saved;
                    synchronized (book) {
                        saved = book.saved;
                    }

                    if (!saved) {
                        break;
                    }

                    synchronized (lock) {
                        // The flag is checked while lock is held, so a notifyAll sent after
                        // setting it cannot slip in before wait starts.
                        if (!stopRequested) {
                            lock.wait(1000);
                        }
                    }

                    if (stopRequested) {
                        break;
                    }
                }

                if (stopRequested) {
                    break;
                }

                // Step 2: The book has been changed. Now wait 2 minutes before saving.
                Log.d("BookManFrag", "Book has been changed. Wait before saving...");

                synchronized (lock) {
                    if (!stopRequested) {
                        // 2 * 60 * 1000 = 120000 ms. Edits made during this wait are included in
                        // the copy taken afterwards.
                        lock.wait(2 * 60 * 1000);
                    }
                }

                if (stopRequested) {
                    break;
                }

                // Step 3: If we have been asked to stop, just return.
                synchronized (this) {
                    // Takes the same monitor onPause holds while setting the flag, so a stop
                    // requested before this point prevents the save.
                    if (stopRequested) {
                        return;
                    }
                }

                // Step 4: Clone the book and save the clone without holding any lock on the original.
                VocabFile fileClone = fragment.book.copy();
                fragment.saveBook(fileClone);
            }

        } catch (Exception ex) {

            // Any exception, including InterruptedException from wait, ends the thread; only its
            // message is logged.
            Log.d("BookManFrag", "Exception in auto saver thread: " + ex.getMessage());

        }

        Log.d("BookManFrag", "Stopping auto saving thread");
    }
}
