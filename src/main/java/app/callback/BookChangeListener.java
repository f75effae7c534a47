package app.callback;

import app.model.VocabFile;

// Told when the book it shows is loaded or changed.
public interface BookChangeListener {
    void onBookChanged(VocabFile book);
}
