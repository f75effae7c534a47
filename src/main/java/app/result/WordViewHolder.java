package app.result;

import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Holds the views of a word row. Any of them may be null.
 */
public final class WordViewHolder {

  /**
   * shows the ratio of correct answers as stars
   */
  public RatingBar ratingBar;
  public TextView questionView;
  public TextView answerView;
  /**
   * shows correct count and total count as numbers
   */
  public TextView resultView;
}
