package app.filelist;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.core.AppContext;

import java.util.Stack;

// The file data cache manager of one file list adapter: requests holds the pending requests (the
// newest taken first; the stack is also the lock the loader thread waits on), loader the thread
// that runs them, which the adapter makes and the list stops, and context the context they work in.
public final class FileDataCacheManager {
    public final Stack<Runnable> requests = new Stack<Runnable>();
    public FileLoaderThread loader;
    public final Context context;

    public FileDataCacheManager(AppContext provider, FragmentActivity activity) {
        context = provider != null ? provider.context : activity.getApplicationContext();
    }
}
