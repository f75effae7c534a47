/*
 * Holds the two text views of a recycled quiz type row.
 */
package app.practice;

import android.widget.TextView;

public final class QuizTypeHolder {
    public TextView headerView;
    public TextView detailsView;
}
