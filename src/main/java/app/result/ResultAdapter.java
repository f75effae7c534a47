/*
 * Renders the quiz result list built by QuizResultFragment, where each ResultItem's type picks the
 * row: 0 and 1 are the right and wrong headers, 2 and 3 are word rows. getView inflates the layout
 * for the type once and caches its views in a HeaderViewHolder or WordViewHolder stored as the
 * view's tag. Recycling stays correct because getItemViewType returns the same type, so a reused
 * view always matches the item's layout. Colors come from the theme when the adapter is built, and
 * no row can be selected.
 */
package app.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import app.settings.ColorTheme;

import com.zallalio.vokabel.R;

import java.util.ArrayList;

public final class ResultAdapter extends BaseAdapter implements ListAdapter {

  public final LayoutInflater inflater;
  /**
   * Template whose "{0}" and "{1}" are replaced by each word's correct and total counts.
   */
  public final String progressStatusFormat;

  public final ArrayList items;

  public final int headerRightColor;
  public final int headerWrongColor;
  public final int correctRowOddColor;
  public final int wrongRowOddColor;
  public final int correctRowEvenColor;
  public final int wrongRowEvenColor;

  /**
   * Used only for striping wrong rows; right rows are striped by absolute position.
   */
  public final int wrongHeaderPosition;

  /**
   * wrongHeaderPosition is the position of the wrong-answers header. Wrong rows are striped
   * relative to it.
   */
  public ResultAdapter(ArrayList items, FragmentActivity context, int
    wrongHeaderPosition) {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.progressStatusFormat = context.getResources().getString(R.string
      .general_progress_status);

    // Colors are read once here, so an adapter built earlier keeps the old colors.
    ColorTheme theme = ColorTheme.instance;
    headerRightColor = theme.resultHeaderRight;
    correctRowEvenColor = theme.resultEvenRight;
    correctRowOddColor = theme.resultOddRight;

    headerWrongColor = theme.resultHeaderWrong;
    wrongRowEvenColor = theme.resultEvenWrong;
    wrongRowOddColor = theme.resultOddWrong;

    this.wrongHeaderPosition = wrongHeaderPosition;

  }

  @Override
  public boolean areAllItemsEnabled() {
    // Together with isEnabled, this makes every row, header or word, non-selectable.
    return false;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids carry no meaning, which is why hasStableIds returns false.
    return 0;
  }

  @Override
  public int getItemViewType(int position) {
    // The item type (0 to 3) is the view type, within the 4 declared by getViewTypeCount, so
    // convertView always has the holder class this branch expects.
    return ((ResultItem) items.get(position)).type;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ResultItem item = (ResultItem) this.items.get(position);
    switch (item.type) {
      case 0: // header: correct answers
      case 1: // header: wrong answers
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
          // The two header types share one holder class but use different layouts, chosen only
          // when a view is first inflated.
          convertView = item.type == 0 ? inflater.inflate(R.layout.list_item_result_header_right, null)
            : inflater.inflate(R.layout.list_item_result_header_wrong, null);
          headerViewHolder = new HeaderViewHolder();
          headerViewHolder.countView = convertView.findViewById(R.id.TextViewResultHeaderCount);
          convertView.setTag(headerViewHolder);
        } else {
          headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // For headers, totalCount holds the number of rows in the group.
        headerViewHolder.countView.setText(item.totalCount + "");
        if (item.type == 0) {
          convertView.setBackgroundColor(headerRightColor);
        } else {
          convertView.setBackgroundColor(headerWrongColor);
        }
        break;
      default:
        WordViewHolder viewHolder;
        if (convertView == null) {
          convertView = inflater.inflate(R.layout.list_item_result_word, null);
          viewHolder = new WordViewHolder();
          viewHolder.ratingBar = convertView.findViewById(R.id.RatingBarItemResult);
          viewHolder.answerView = convertView.findViewById(R.id.TextViewResultListItemAnswer);
          viewHolder.questionView = convertView.findViewById(R.id.TextViewResultListItemQuestion);
          viewHolder.resultView = convertView.findViewById(R.id.TextViewListItemResult);
          convertView.setTag(viewHolder);
        } else {
          viewHolder = (WordViewHolder) convertView.getTag();
        }
        // Each field is null-checked because a layout may omit that view.
        if (viewHolder.questionView != null) {
          viewHolder.questionView.setText(item.questionText.join("\n"));
        }
        if (viewHolder.answerView != null) {
          viewHolder.answerView.setText(item.answerText.join("\n"));
        }
        if (viewHolder.resultView != null) {
          // E.g. 2 correct of 3 replaces "{0}" with "2" and "{1}" with "3".
          viewHolder.resultView.setText((this.progressStatusFormat.replace("{0}", "" + item.correctCount)
            .replace("{1}", "" + item.totalCount)));
        }
        if (viewHolder.ratingBar != null) {
          // totalCount is above zero for word rows because refreshResults only adds answered
          // words; 2 of 3 with max 5 and step 1 gives 3.33.
          float rating = (float) item.correctCount / item.totalCount;
          rating *= viewHolder.ratingBar.getMax();
          rating *= viewHolder.ratingBar.getStepSize();
          viewHolder.ratingBar.setRating(rating);
        }
        if (item.type == 2) {
          // The right header sits at 0, so the first right row at position 1 gets the odd color.
          convertView.setBackgroundColor(position % 2 == 0 ? correctRowEvenColor : correctRowOddColor);
        } else {
          // Counting from the wrong header keeps the pattern aligned: with the header at 5, the
          // row at 6 gives 1 and also starts odd.
          convertView.setBackgroundColor((position - wrongHeaderPosition) % 2 == 0 ? wrongRowEvenColor : wrongRowOddColor);
        }
    }
    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    return 4;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    // True only when there are no rows, i.e. no question was answered.
    return getCount() <= 0;
  }

  @Override
  public boolean isEnabled(int position) {
    return false;
  }
}
