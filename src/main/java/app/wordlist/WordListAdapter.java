/*
 * Binds each card of a VocabFile to a two-sided row for a ListView, reusing rows through a
 * WordViewHolder kept in the view tag. For each side it joins the side's texts with newlines,
 * shows the alternate flag as a rating of 0 or 1, and shows a speak button when the fragment can
 * speak that side. In locked mode the stars are indicators only, and rows get alternating theme
 * colours and just a long-click handler. Otherwise the stars get StarTouchListeners, and rows are
 * styled from the selector or selectedPosition and take both clicks and long clicks.
 */
package app.wordlist;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.zallalio.vokabel.R;

import app.book.ClickHandler;
import app.book.LongClickHandler;
import app.model.AnswerSet;
import app.model.Card;
import app.model.VocabFile;
import app.settings.ColorTheme;
import app.ui.ListItemStyler;

public final class WordListAdapter extends BaseAdapter implements ListAdapter {
    public final VocabFile wordList;
    public final LayoutInflater inflater;
    public final WordListFragment fragment;
    public final WordListFragment ratingCallback;
    public final boolean locked;
    /**
     * Row styled as selected when selector is null; -1 matches no row.
     */
    public int selectedPosition = -1;
    /**
     * When set, its marks decide row styling in place of selectedPosition.
     */
    public RowSelection selector;
    /**
     * Reused across getView calls to join side texts; it is reset with setLength(0) for each side.
     */
    public final StringBuilder textBuilder = new StringBuilder();

    public WordListAdapter(
            VocabFile wordList,
            FragmentActivity activity,
            WordListFragment fragment,
            WordListFragment starCallback,
            boolean locked) {
        this.wordList = wordList;
        this.inflater = LayoutInflater.from(activity);
        this.fragment = fragment;
        this.ratingCallback = starCallback;
        this.locked = locked;
    }

    @Override
    public final int getCount() {
        return this.wordList.words.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.wordList.words.get(index);
    }

    @Override
    public final long getItemId(int index) {
        // Ids are positions, so they move with any insertion or removal in the word list.
        return index;
    }

    @Override
    public final int getItemViewType(int index) {
        return 0;
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
        WordViewHolder holder;
        View returnView;
        // A null view means there is no recycled row, so the layout is inflated and its child
        // views are looked up once and cached in a holder.
        if (view == null) {
            returnView = this.inflater.inflate(R.layout.list_item_word, null);
            holder = new WordViewHolder();
            holder.wordTexts[0] = returnView.findViewById(R.id.WordListItemTextViewWordsLang0);
            holder.wordTexts[1] = returnView.findViewById(R.id.WordListItemTextViewWordsLang1);

            holder.ratingBars[0] = returnView.findViewById(R.id.WordListItemRatingBarLang0);
            holder.ratingBars[1] = returnView.findViewById(R.id.WordListItemRatingBarLang1);

            holder.speakButtons[0] = returnView.findViewById(R.id.ImageButtonSpeakLang0);
            holder.speakButtons[1] = returnView.findViewById(R.id.ImageButtonSpeakLang1);

            // Locked rows only display ratings; setIsIndicator stops users from changing the bars.
            if (locked) {
                holder.ratingBars[0].setIsIndicator(true);
                holder.ratingBars[1].setIsIndicator(true);
            }

            holder.comment = returnView.findViewById(R.id.WordListItemComment);
            holder.commentHolder = returnView.findViewById(R.id.ViewCommentHolder);
            // Layouts without a separate comment container fall back to showing and hiding the
            // comment text view itself.
            if (holder.commentHolder == null) {
                holder.commentHolder = holder.comment;
            }

            returnView.setTag(holder);
        } else {
            returnView = view;
            holder = (WordViewHolder) view.getTag();
        }

        Card word = this.wordList.words.get(index);
        for (int i = 0; i < 2; ++i) {
            AnswerSet prompts = word.sides[i];
            // Example: texts {"a","b"} yield "a\nb", and an empty texts array yields an empty
            // string.
            textBuilder.setLength(0);
            for (int j = 0; j < prompts.texts.length; ++j) {
                String prompt = prompts.texts[j];
                if (j != 0) {
                    textBuilder.append("\n");
                }
                textBuilder.append(prompt);
            }
            holder.wordTexts[i].setText(textBuilder.toString());
            if (word.sides[i].alternate) {
                holder.ratingBars[i].setRating(1.0F);
            } else {
                holder.ratingBars[i].setRating(0.0F);
            }
        }

        holder.comment.setText(word.label);
        // Visibility follows the text actually set, so an empty label hides the comment container.
        if (holder.comment.getText().length() > 0) {
            holder.commentHolder.setVisibility(View.VISIBLE);
        } else {
            holder.commentHolder.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind because a recycled row would otherwise keep the
        // index of the word it showed before.
        if (!locked) {
            for (int i = 0; i < 2; ++i) {
                holder.ratingBars[i].setClickable(true);
                holder.ratingBars[i].setEnabled(true);
                holder.ratingBars[i].setOnTouchListener(
                        new StarTouchListener(
                                wordList,
                                index,
                                i,
                                holder.ratingBars[i],
                                ratingCallback));
            }
        }

        for (int i = 0; i < 2; ++i) {
            // Speak buttons are set up on every bind since a recycled row may have shown them
            // differently; hidden buttons are GONE and cannot be pressed.
            boolean hasFlag = this.fragment.canSpeak(i);
            if (hasFlag) {
                holder.speakButtons[i].setOnClickListener(
                        new ClickHandler(this, i, index, 1));
                holder.speakButtons[i].setVisibility(View.VISIBLE);
            } else {
                holder.speakButtons[i].setVisibility(View.GONE);
            }
        }

        if (locked) {
            // Example: indexes 0 and 2 use listEven, and 1 and 3 use listOdd; with no ColorTheme
            // instance the background is left as it was.
            boolean even = index % 2 == 0;
            ColorTheme colorTheme = ColorTheme.instance;
            if (colorTheme != null) {
                if (even) {
                    returnView.setBackgroundDrawable(
                            new ColorDrawable(
                                    colorTheme.listEven));
                } else {
                    returnView.setBackgroundDrawable(
                            new ColorDrawable(
                                    colorTheme.listOdd));
                }
            }
            returnView.setEnabled(false);
            returnView.setOnLongClickListener(
                    new LongClickHandler(
                            this.fragment,
                            this.fragment.listView,
                            index,
                            index));
        } else {
            // Selector marks take priority; without a selector only the row at selectedPosition
            // gets the selected style.
            if (this.selector != null) {
                if (this.selector.isMarked(index)) {
                    ListItemStyler.styleSelected(returnView);
                } else {
                    ListItemStyler.styleCheckable(returnView, index);
                }
            } else if (index == selectedPosition) {
                ListItemStyler.styleSelected(returnView);
            } else {
                ListItemStyler.styleNormal(returnView, index);
            }
            returnView.setOnLongClickListener(
                    new LongClickHandler(
                            this.fragment,
                            this.fragment.listView,
                            index,
                            index));
            returnView.setOnClickListener(
                    new ClickHandler(
                            this.fragment,
                            index,
                            index,
                            0));
        }
        return returnView;
    }

    public final boolean isEmpty() {
        return getCount() <= 0;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, which here always answers
        // true.
        return false;
    }

    @Override
    public final boolean isEnabled(int index) {
        return true;
    }

    @Override
    public final int getViewTypeCount() {
        // A single view type means every recycled view is a list_item_word row, so the tag cast in
        // getView always finds a WordViewHolder.
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }
}
