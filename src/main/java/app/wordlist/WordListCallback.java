package app.wordlist;

// Marks the word list page that a row's star taps report to (StarTouchListener casts it back).
public interface WordListCallback {
}
