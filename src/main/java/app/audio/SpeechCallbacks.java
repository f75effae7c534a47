package app.audio;

// Marks a host activity that is a PageViewActivity: it owns the speech manager.
public interface SpeechCallbacks {
}
