/*
 * Forwards book-change notifications to the wrapped fragment, but only when that fragment itself
 * implements BookChangeListener; otherwise each call is dropped without effect.
 */
package app.book;

import app.callback.BookChangeListener;
import app.model.VocabFile;

public final class BookDelegate implements BookChangeListener {

    public final androidx.fragment.app.Fragment fragment;

    public BookDelegate(androidx.fragment.app.Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBookChanged(VocabFile vocabFile) {
        if (this.fragment instanceof BookChangeListener) {
            BookChangeListener listener = (BookChangeListener) this.fragment;
            listener.onBookChanged(vocabFile);
        }
    }
}
