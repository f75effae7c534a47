/*
 * Background worker that runs the Runnable requests queued on a FileDataCacheManager, one at a
 * time. When the queue is empty, it waits on the request collection's monitor for up to five
 * seconds, and a notify on that collection wakes it early. Setting stopRequested or interrupting
 * the thread ends the loop. FileListAdapter creates a new thread when it finds this one
 * terminated.
 */
package app.filelist;

import android.content.Context;
import android.util.Log;

public final class FileLoaderThread extends Thread {

    public final FileDataCacheManager cacheManager;
    /**
     * Checked only between requests, so a request that is already running is finished first.
     */
    public boolean stopRequested;

    public FileLoaderThread(FileDataCacheManager manager, Context context) {
        super("File loader thread" + System.currentTimeMillis());
        this.stopRequested = false;
        this.cacheManager = manager;
    }

    @Override
    public final void run() {
        Log.d("FileDataCacheManager", "Reading thread running");
        try {
            while (true) {
                if (cacheManager.requests.size() == 0) {
                    synchronized (cacheManager.requests) {
                        // The timeout caps how long a stop request or a missed notify goes
                        // unnoticed at five seconds.
                        cacheManager.requests.wait(5000L);
                    }
                }
                if (stopRequested || cacheManager.requests.size() == 0) {
                    if (stopRequested) {
                        Log.d("FileDataCacheManager", Thread.currentThread().getName() + " is interrupted.");
                        return;
                    }
                    continue;
                }

                Runnable request;
                synchronized (cacheManager.requests) {
                    request = cacheManager.requests.pop();
                }
                // The newest request is run outside the lock, so new ones can be pushed meanwhile.
                request.run();
            }
        } catch (InterruptedException ignored) {
        } finally {
            Log.d("FileDataCacheManager", "Reading thread stopped");
        }
    }
}
