package androidx.appcompat.widget;

import androidx.fragment.app.FragmentActivity;

import app.core.AppContext;

// The app's file data cache manager ("FileDataCacheManager") of one file list adapter: b holds the
// stack of pending requests (Runnables, the newest taken first; the stack is also the lock the
// loader thread waits on), c the loader thread that runs them, which the adapter makes and the
// list stops, and f the context they work in.
public final class w_2 {
    public final Object b;
    public Object c;
    public final Object f;

    public w_2(AppContext provider, FragmentActivity activity) {
        b = new a0_2();
        f = provider != null ? provider.context : activity.getApplicationContext();
    }
}
