/*
 * Handles Handler messages with codes 0 and 1 by requiring a non-null obj and then throwing, so
 * neither returns; any other code returns false, leaving the message unhandled.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

public final class ErrorMessageHandler implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            java.util.Objects.requireNonNull(msg.obj);
            throw null;
        }
        if (msg.what != 1) {
            return false;
        }
        java.util.Objects.requireNonNull(msg.obj);
        throw null;
    }
}
