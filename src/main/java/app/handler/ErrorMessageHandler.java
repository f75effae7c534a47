package app.handler;

import android.os.Handler;
import android.os.Message;

public final class ErrorMessageHandler implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            androidx.activity.result.c_2.k(msg.obj);
            throw null;
        }
        // Codes other than 0 and 1 return false, so the Handler's own handleMessage runs.
        if (msg.what != 1) {
            return false;
        }
        androidx.activity.result.c_2.k(msg.obj);
        throw null;
    }
}
