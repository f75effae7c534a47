/*
 * Shows, for each of the book's two languages, how many words are starred, both as text and as a
 * rating bar, with buttons to star or unstar every word for that language. The views for languages
 * 0 and 1 sit in parallel two-element arrays that are indexed the same way. updateStatStatus
 * redraws everything from the current book. It is called when the view is created, when the book
 * changes, when the page gains focus and after each button changes the flags.
 */
package app.stars;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import app.book.BookBaseFragment;
import app.book.PageFocusable;
import com.zallalio.vokabel.R;
import app.model.VocabFile;

public class StarStatusFragment extends BookBaseFragment implements View.OnClickListener, PageFocusable {

    public final TextView[] languageTexts = new TextView[2];
    public final TextView[] statusTexts = new TextView[2];
    public final Button[] setAllButtons = new Button[2];
    public final Button[] clearAllButtons = new Button[2];
    public final RatingBar[] ratingBars = new RatingBar[2];
    public TextView noWordsText;
    public View starsLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_editor_star_status, container, false);

        noWordsText = rootView.findViewById(R.id.TextViewNoWords);

        languageTexts[0] = rootView.findViewById(R.id.TextViewLanguage0);
        languageTexts[1] = rootView.findViewById(R.id.TextViewLanguage1);

        statusTexts[0] = rootView.findViewById(R.id.TextViewStarStatus0);
        statusTexts[1] = rootView.findViewById(R.id.TextViewStarStatus1);

        ratingBars[0] = rootView.findViewById(R.id.RatingBar0);
        ratingBars[1] = rootView.findViewById(R.id.RatingBar1);

        setAllButtons[0] = rootView.findViewById(R.id.ButtonSetAllStars0);
        setAllButtons[1] = rootView.findViewById(R.id.ButtonSetAllStars1);

        clearAllButtons[0] = rootView.findViewById(R.id.ButtonClearAllStars0);
        clearAllButtons[1] = rootView.findViewById(R.id.ButtonClearAllStars1);

        starsLayout = rootView.findViewById(R.id.LayoutStars);

        setAllButtons[0].setOnClickListener(this);
        setAllButtons[1].setOnClickListener(this);
        clearAllButtons[0].setOnClickListener(this);
        clearAllButtons[1].setOnClickListener(this);

        updateStatStatus();
        return rootView;
    }

    @Override
    public final void onBookChanged(VocabFile file)
    {
        updateStatStatus();
    }

    @Override
    public final void onPageFocused()
    {
        updateStatStatus();
    }

    @Override
    public final void onClick(View v) {
        if (v == setAllButtons[0]) {
            getBook().setAllFlags(0, true);
            updateStatStatus();
        } else if (v == setAllButtons[1]) {
            getBook().setAllFlags(1, true);
            updateStatStatus();
        } else if (v == clearAllButtons[0]) {
            getBook().setAllFlags(0, false);
            updateStatStatus();
        } else if (v == clearAllButtons[1]) {
            getBook().setAllFlags(1, false);
            updateStatStatus();
        }
    }

    public final void updateStatStatus() {
        Log.d("StarStatus", "updateStatStatus " +this.toString());

        // A book change or page focus can arrive before onCreateView has found the views.
        // starsLayout stays null until then, so nothing is drawn.
        if (starsLayout == null)
            return;

        VocabFile file = getBook();

        // A missing or empty book hides the star panel and shows the no-words text instead.
        // Returning here also keeps count from being 0 in the rating division below.
        if (file == null || (file.wordCount() <= 0)) {
            starsLayout.setVisibility(View.GONE);
            noWordsText.setVisibility(View.VISIBLE);
            return;
        } else {
            starsLayout.setVisibility(View.VISIBLE);
            noWordsText.setVisibility(View.GONE);
        }

        int n;

        for (n = 0; n < 2; n++) {
            int count = file.wordCount();
            int starredCount = file.countFlagged(n);

            String stString = getString(R.string.general_progress_status);

            // The placeholders are replaced as plain text: {0} gets the starred count and {1} the
            // total, so 3 starred out of 12 words fills in 3 and 12.
            stString = stString.replace("{0}", "" + starredCount);
            stString = stString.replace("{1}", "" + count);

            statusTexts[n].setText(stString);

            // The starred fraction is multiplied by the bar's max and its step size. With a max of
            // 10 and a step of 0.5, 6 of 12 words starred gives 0.5 × 10 × 0.5 = 2.5.
            float rating = ((float) starredCount) / ((float)count) * ratingBars[n].getMax() * ratingBars[n].getStepSize();
            ratingBars[n].setRating(rating);

            // Set-all is enabled only while some word is unstarred, and clear-all only while some
            // word is starred.
            setAllButtons[n].setEnabled(starredCount < count);
            clearAllButtons[n].setEnabled(starredCount > 0);

            languageTexts[n].setText(file.languageNames[n]);
        }
    }
}
