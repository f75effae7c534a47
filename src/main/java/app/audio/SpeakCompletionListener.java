package app.audio;

// Marks what SpeakManager.listener holds: the ListenAndLearnService, told when an utterance ends.
public interface SpeakCompletionListener {
}
