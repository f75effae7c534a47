package app.messaging;

// What app.handler.TargetMessageHandler hands its messages to: a state read under its own lock.
public final class MessageTarget {
    public final Object lock = new Object();
    public Object state;
}
