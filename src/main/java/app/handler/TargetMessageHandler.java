/*
 * Takes only Handler messages with code 0 for a MessageTarget: it requires a non-null obj, locks
 * on the target's lock, requires a non-null state, then throws. Other codes return false, so the
 * Handler treats them as unhandled.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import app.messaging.MessageTarget;

public final class TargetMessageHandler implements Handler.Callback {
    public final MessageTarget target;

    public TargetMessageHandler(MessageTarget target) {
        this.target = target;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        MessageTarget messageTarget = this.target;
        java.util.Objects.requireNonNull(msg.obj);
        synchronized (messageTarget.lock) {
            java.util.Objects.requireNonNull(messageTarget.state);
            throw null;
        }
    }
}
