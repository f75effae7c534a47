package app.core;

import android.content.Context;

// What a host activity gives its file lists (AppContextProvider.getAppContext): the application
// context, in which their file data cache managers work.
public final class AppContext {
    public final Context context;

    public AppContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
