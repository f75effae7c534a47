/*
 * Supplies the launcher list's rows: one per quiz type while the fragment reports words, and none
 * otherwise. Each row shows a header and a description and forwards clicks to the launch fragment
 * with its position.
 */
package app.practice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import app.book.ClickHandler;
import app.ui.ListItemStyler;

import com.zallalio.vokabel.R;

public final class QuizTypeAdapter extends BaseAdapter implements ListAdapter {
    public final QuizLaunchFragment fragment;
    public final LayoutInflater inflater;

    public QuizTypeAdapter(QuizLaunchFragment fragment, FragmentActivity activity, QuizLaunchFragment listenerFragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
        this.listenerFragment = listenerFragment;
    }

    public final QuizLaunchFragment listenerFragment;

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getCount() {
        // Zero rows while the book has no words; otherwise the length of the header array, which
        // is seven.
        if (!fragment.hasWords) {
            return 0;
        }
        return QuizLaunchFragment.headerTextIds.length;
    }

    @Override
    public final Object getItem(int position) {
        // Each item is its own position, and positions index the fragment's text arrays.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        QuizTypeHolder holder;
        // Recycled rows keep their text views in a holder tag, so the lookups run only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_quiz_type, null);
            holder = new QuizTypeHolder();
            holder.headerView = convertView.findViewById(R.id.TextViewQuizTypeHeader);
            holder.detailsView = convertView.findViewById(R.id.TextViewQuizTypeDetails);
            convertView.setTag(holder);
        } else {
            holder = (QuizTypeHolder) convertView.getTag();
        }
        holder.headerView.setText(QuizLaunchFragment.headerTextIds[position]);
        holder.detailsView.setText(QuizLaunchFragment.descriptionTextIds[position]);
        // Styling and the click listener are applied again on every bind because a recycled row
        // may have held another position.
        ListItemStyler.styleNormal(convertView, position);
        convertView.setOnClickListener(new ClickHandler(listenerFragment, position, position, 0));
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions, and the row count changes with the word flag, so ids are not declared
        // stable.
        return false;
    }

    @Override
    public final boolean isEmpty() {
        // Follows getCount, so the list is empty exactly when the book has no words.
        return getCount() <= 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }
}
