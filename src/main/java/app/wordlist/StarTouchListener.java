/*
 * Handles touches on one star RatingBar of a word-list row, identified by word index and side
 * index. On finger lift it replaces that card while holding the VocabFile's lock, records an
 * undoable swap and marks the file unsaved. It then redraws the bar from the stored card and
 * notifies the fragment.
 */
package app.wordlist;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import app.model.Card;
import app.model.SwapWordsEdit;
import app.model.VocabFile;

public final class StarTouchListener implements View.OnTouchListener {
    public final VocabFile wordList;
    public final int wordIndex;
    public final int starIndex;

    public final RatingBar ratingBar;
    public final WordListFragment callback;

    public StarTouchListener(
            VocabFile wordList,
            int wordIndex,
            int starIndex,
            RatingBar ratingBar,
            WordListFragment callback) {
        this.wordList = wordList;
        this.wordIndex = wordIndex;
        this.starIndex = starIndex;
        this.ratingBar = ratingBar;
        this.callback = callback;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP changes the card, so a press followed by movement changes it once rather
        // than on every move event.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Replace the card with a star-changed copy and record the edit.
            synchronized (wordList) {
                // Holding the VocabFile lock makes the read, undo push and replacement one step
                // relative to any other block synchronized on the same VocabFile.
                Card oldCard = wordList.words.get(wordIndex);
                Card newCard = new Card(starIndex, oldCard);
                wordList.pushUndo(new SwapWordsEdit(wordIndex, oldCard, newCard));
                wordList.words.set(wordIndex, newCard);
                wordList.saved = false;
            }
            // The bar shows 1 or 0 stars from the alternate flag of the card now in the list, not
            // from the bar's own touch state.
            if (this.wordList.words.get(this.wordIndex).sides[this.starIndex].alternate) {
                this.ratingBar.setRating(1.0F);
            } else {
                this.ratingBar.setRating(0.0F);
            }
            if (callback != null) {
                Log.d("WordListFragment", "Star changed on " + wordIndex + ":" + starIndex);
                callback.updateButtonStates();
                callback.collapseSearch(true);
            }
        }
        // Returning true for every action consumes the event, so the RatingBar's own touch
        // handling never sets the rating.
        return true;
    }
}
