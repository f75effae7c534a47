/*
 * Caches the views of one word-list row: text, rating bar and speak button arrays for sides 0 and
 * 1, plus the comment text and its container.
 */
package app.wordlist;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

public final class WordViewHolder {
    public final TextView[] wordTexts = new TextView[2];
    public final RatingBar[] ratingBars = new RatingBar[2];
    public final AppCompatImageButton[] speakButtons = new AppCompatImageButton[2];
    public TextView comment;
    public View commentHolder;
}
