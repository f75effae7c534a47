/*
 * Shows a summary page for the current vocabulary book: for each of two languages, how many of its
 * words are flagged, as text and as a rating bar, plus the book's title and comment when they are
 * non-empty. onCreateView binds the views and fills them once. Book-change and page-focus
 * callbacks refill them through updateStarStatus, which reads getBook() on every call instead of
 * keeping its own copy.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import app.book.BookBaseFragment;
import app.book.PageFocusable;
import app.model.VocabFile;

public class MimeDocumentSummaryFragment extends BookBaseFragment implements PageFocusable {
    public View authorLayout;
    public TextView authorView;
    public View commentLayout;
    public TextView commentView;
    /**
     * Each two-slot array is indexed by language, so slot 0 and slot 1 each pair a language name
     * with its flagged-count text and its rating bar.
     */
    public final TextView[] languageViews = new TextView[2];
    public final TextView[] starStatusViews = new TextView[2];
    public final RatingBar[] ratingBars = new RatingBar[2];
    public View starsLayout;

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(com.zallalio.vokabel.R.layout.fragment_mime_document_summary, viewGroup, false);
        this.authorLayout = view.findViewById(com.zallalio.vokabel.R.id.LayoutAuthor);
        this.commentLayout = view.findViewById(com.zallalio.vokabel.R.id.LayoutComments);
        this.authorView = view.findViewById(com.zallalio.vokabel.R.id.TextViewAuthor);
        this.commentView = view.findViewById(com.zallalio.vokabel.R.id.TextViewComment);
        this.languageViews[0] = view.findViewById(com.zallalio.vokabel.R.id.TextViewLanguage0);
        this.languageViews[1] = view.findViewById(com.zallalio.vokabel.R.id.TextViewLanguage1);
        this.starStatusViews[0] = view.findViewById(com.zallalio.vokabel.R.id.TextViewStarStatus0);
        this.starStatusViews[1] = view.findViewById(com.zallalio.vokabel.R.id.TextViewStarStatus1);
        this.ratingBars[0] = view.findViewById(com.zallalio.vokabel.R.id.RatingBar0);
        this.ratingBars[1] = view.findViewById(com.zallalio.vokabel.R.id.RatingBar1);
        this.starsLayout = view.findViewById(com.zallalio.vokabel.R.id.LayoutStars);
        // The title and comment rows start hidden, and updateStarStatus shows them only when a
        // book is present and the matching text is non-empty.
        this.authorLayout.setVisibility(View.GONE);
        this.commentLayout.setVisibility(View.GONE);
        updateStarStatus();
        return view;
    }

    @Override // app.callback.BookChangeListener
    public final void onBookChanged(VocabFile vocabs) {
        updateStarStatus();
    }

    @Override // app.book.PageFocusable
    public final void onPageFocused() {
        updateStarStatus();
    }

    public final void updateStarStatus() {
        Log.d("StarStatus", "updateStatStatus " + toString());
        // Until onCreateView has run the views are unset, so PageFocusable callbacks change nothing.
        if (this.starsLayout == null) {
            return;
        }
        VocabFile vocabs = getBook();
        // With no book the whole stars block is hidden, and the title and comment rows keep
        // whatever visibility they already had.
        if (vocabs == null) {
            this.starsLayout.setVisibility(View.GONE);
            return;
        }
        this.starsLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            int qty = vocabs.wordCount();
            int count = vocabs.countFlagged(i);
            // The placeholders {0} and {1} in the status string become the flagged count and the
            // word total, e.g. 3 flagged out of 12 words fills in 3 and 12.
            this.starStatusViews[i].setText(getString(com.zallalio.vokabel.R.string.general_progress_status).replace("{0}", "" + count).replace("{1}", "" + qty));
            // The rating is the flagged fraction times the bar's max times its step size, e.g. 3
            // of 12 with max 5 and step 0.5 gives 0.25 * 5 * 0.5 = 0.625; an empty book gives 0
            // instead of dividing by zero.
            this.ratingBars[i].setRating((qty != 0 ? ((float) count / qty * this.ratingBars[i].getMax()) * this.ratingBars[i].getStepSize() : 0.0f));
            this.languageViews[i].setText(vocabs.languageNames[i]);
        }
        // The book title goes into the author row, prefixed with a space.
        if (vocabs.title.length() > 0) {
            this.authorView.setText(" " + vocabs.title);
            this.authorLayout.setVisibility(View.VISIBLE);
        } else {
            this.authorLayout.setVisibility(View.GONE);
        }
        if (vocabs.comment.length() > 0) {
            this.commentView.setText(" " + vocabs.comment);
            this.commentLayout.setVisibility(View.VISIBLE);
        } else {
            this.commentLayout.setVisibility(View.GONE);
        }
        this.commentView.setText(" " + vocabs.comment);
    }
}
