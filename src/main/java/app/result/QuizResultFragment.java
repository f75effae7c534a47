/*
 * Shows the outcome of a finished quiz and lets the user apply it to the word flags.
 * refreshResults turns the session's answered words into a header-plus-rows list for
 * ResultAdapter, with fully right words first, and fills the overall text and rating bar;
 * onCreateView and setQuiz both lead into it. The OK button, when the check box is ticked, changes
 * the flags of words whose result disagrees with their alternate state, records an undo step and
 * shows a toast with the change. Both OK and back then go through maybeShowRateDialog, which may
 * prompt for a rating and then pops this fragment.
 */
package app.result;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.book.BaseListFragment;
import app.book.BookBaseFragment.MessageDialog;
import app.book.Stateful;
import app.model.AnswerSet;
import app.model.QuizSession;
import app.model.ScoreRecord;
import app.model.ToggleFlagEdit;
import app.model.VocabFile;
import app.prefs.RatingSuggestionPrefs;
import app.sort.ResultItemComparator;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QuizResultFragment extends BaseListFragment implements View.OnClickListener, Stateful {

  /**
   * Rows handed to ResultAdapter in display order, headers included; refreshResults clears and
   * refills it each time.
   */
  public final ArrayList adapterItems = new ArrayList();

  /**
   * Null means no quiz to show; set from getQuiz in onCreateView or replaced through setQuiz.
   */
  public QuizSession quizSession;

  public TextView resultText;
  public RatingBar ratingBar;
  public Button okButton;
  public CheckBox updateStarsCheckBox;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_quiz_result, container, false);

    // Runs before the result views are looked up and before refreshResults sets an adapter on the
    // inherited listView.
    bindViews(view);

    resultText = view.findViewById(R.id.TextViewAnswerResult);
    ratingBar = view.findViewById(R.id.RatingBarAnswerResult);
    okButton = view.findViewById(R.id.ButtonOk);
    okButton.setOnClickListener(this);
    updateStarsCheckBox = view.findViewById(R.id.CheckBoxUpdateStars);
    notifyBookChanged();
    quizSession = getQuiz();
    // With no quiz the summary is blanked and the rating bar is zeroed and disabled; the rating
    // bar is null-checked because the layout may lack it.
    if (quizSession == null) {
      resultText.setText("");
      if (ratingBar != null) {
        ratingBar.setEnabled(false);
        ratingBar.setRating(0);
      }
    } else {
      refreshResults();
    }

    return view;
  }

  @Override
  public void setQuiz(QuizSession quiz) {
    quizSession = quiz;
    refreshResults();
  }

  @Override
  public boolean canGoBack() {
    maybeShowRateDialog();

    return false;
  }

  @Override
  public void onClick(View v) {
    if (v == okButton) {
      // Flags are changed only when there is a quiz and the box is ticked. The rating prompt check
      // below runs either way.
      if (quizSession != null && updateStarsCheckBox.isChecked()) {
        boolean changed;

        VocabFile book = quizSession.deck;
        int side = quizSession.side;

        // Flagged count before the change, so the toast can show the difference.
        int count = book.countFlagged(side);

        ArrayList changedScoreRecords = new ArrayList();

        for (int i = 0; i < quizSession.selected.size(); i++) {
          ScoreRecord sr = quizSession.selected.get(i);
          // A word counts as good only if every answer was right and its side is not marked
          // alternate, e.g. 2 right, 0 wrong, alternate false.
          boolean wentGood = sr.rightCount > 0 && sr.wrongCount == 0 && !book.words.get(sr.order).sides[side].alternate;
          boolean shouldUpdate = false;

          if (wentGood) {
            shouldUpdate = true;
          } else {
            // Otherwise it is changed only if it had any wrong answer while marked alternate;
            // words whose result already matches their state stay out of the list.
            shouldUpdate = sr.wrongCount > 0 && book.words.get(sr.order).sides[side].alternate;
          }

          if (shouldUpdate) {
            // Collects the word's index in the book (order), not its position in the quiz.
            changedScoreRecords.add(quizSession.selected.get(i).order);
          }
        }

        int[] indices = new int[changedScoreRecords.size()];

        for (int i = 0; i < changedScoreRecords.size(); i++) {
          indices[i] = (Integer) (changedScoreRecords.get(i));
        }

        // Holding the book's lock makes the flag change and its undo entry one step for other code
        // that also locks the book.
        synchronized (book) {
          changed = book.setColumnFlags(indices, side);
          // An undo entry is pushed only when setColumnFlags reports that something changed.
          if (changed) {
            book.pushUndo(new ToggleFlagEdit(indices, side));
          }
        }

        int newCount = book.countFlagged(side);
        // E.g. 12 flagged before and 15 after gives change 3, shown as "+3"; no change shows "+0",
        // and a drop of 2 shows "-2".
        int change = newCount - count;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast_quiz_result, null);
        TextView textViewChange = toastLayout.findViewById(R.id.TextViewResultToastChanged);
        if (change < 0) {
          textViewChange.setText(String.valueOf(change));
        } else if (change >= 0) {
          textViewChange.setText("+" + String.valueOf(change));
        }

        Log.d("QuizResult", "Changed result: " + change + " text: " + textViewChange.getText());

        TextView textViewTotal = toastLayout.findViewById(R.id.TextViewResultToastTotal);
        int flagged = getBook().countFlagged(quizSession.side);
        int total = getBook().words.size();
        float percentage = 100.0f * flagged / total;
        int percentageInt = (int) (percentage + 0.5f);
        String percentageString = "" + percentageInt + "%";
        textViewTotal.setText(percentageString);
        textViewTotal.setText(formatProgress(flagged, total));

        RatingBar ratingBarTotal = toastLayout.findViewById(R.id.RatingBarToastTotal);
        // Fraction flagged, scaled by the screen rating bar's max and step size and set on the
        // toast's bar, e.g. 30 of 60 with max 5 and step 1 gives 2.5.
        float rating = flagged * 1.0f / total;
        rating *= ratingBar.getMax();
        rating *= ratingBar.getStepSize();
        ratingBarTotal.setRating(rating);

        // A toast with a custom view built from toast_quiz_result carries both the change and the
        // total.
        Toast toast = new Toast(getActivity());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
      }

      // Runs whether or not flags were changed, so OK always leaves the screen.
      maybeShowRateDialog();
    }
  }

  @Override
  public void onItemSelected(int position, long id) {
  }

  /**
   * Only considers the prompt inside VokabelEditorActivity and after a quiz with at least one
   * correct and no wrong answers; in every case it ends by popping the back stack.
   */
  public void maybeShowRateDialog() {
    FragmentActivity ctxt = getActivity();

    if (ctxt instanceof VokabelEditorActivity) {
      if (quizSession != null && quizSession.correct > 0 && quizSession.wrong <= 0) {
        VokabelEditorActivity activity = (VokabelEditorActivity) ctxt;
        boolean showDialog;

        // The counter lives in the activity's preferences object and is saved after every change.
        RatingSuggestionPrefs prefs = activity.ratingSuggestion;

        if (!prefs.enabled) {
          Log.d("RateSuggestLogic", "Rating suggestion is disabled");
          showDialog = false;
        } else {
          int value = prefs.counter;
          // The counter cycles through 0 to 9 and is saved each time. The prompt appears when it
          // was 0, which means the first qualifying call and every tenth one after it. Every call
          // that reaches this branch advances the counter, including calls from canGoBack.
          showDialog = value == 0;

          Log.d("RateSuggestLogic", "Rating suggestion value: " + prefs.counter);

          prefs.counter++;
          prefs.counter %= 10;

          prefs.save(activity);
        }

        if (showDialog) {
          // Shown through the activity's fragment manager under tag "dialog", so it outlives this
          // fragment, which is popped just below.
          MessageDialog.newInstance(
            "raterequest",
            false,
            // Title
            activity.getString(R.string.rate_request_header),
            // Message
            activity.getString(R.string.rate_request_message),
            3,
            true).show(activity.getSupportFragmentManager(), "dialog");
        }
      }
    }

    // Runs on every path, so a shown prompt appears over the previous screen.
    getParentFragmentManager().popBackStack();
  }

  /**
   * Needs a non-null quizSession and a bound listView; it builds a fresh adapter on each call.
   */
  public void refreshResults() {
    ArrayList rightItems = new ArrayList();
    ArrayList wrongItems = new ArrayList();

    for (ScoreRecord sr : quizSession.selected) {
      // Words never answered in this quiz are left out of the list.
      if (sr.rightCount > 0 || sr.wrongCount > 0) {
        ResultItem ri = new ResultItem();
        ri.correctCount = sr.rightCount;
        ri.totalCount = sr.rightCount + sr.wrongCount;
        // Question text comes from the session's side and the answer text from otherSide of the
        // same word.
        AnswerSet[] sides = getBook().words.get(sr.order).sides;
        ri.questionText = sides[quizSession.side];
        ri.answerText = sides[quizSession.otherSide];
        ri.wordIndex = sr.order;

        // All answers right gives type 2 (3 right, 0 wrong); any wrong gives type 3 (2 right, 1
        // wrong).
        if (ri.correctCount >= ri.totalCount) {
          ri.type = 2;
          rightItems.add(ri);
        } else {
          ri.type = 3;
          wrongItems.add(ri);
        }
      }
    }

    // Each group is sorted on its own; the headers are added afterwards, so they stay at the top
    // of their group.
    Comparator cmp = new ResultItemComparator();
    Collections.sort(rightItems, cmp);
    Collections.sort(wrongItems, cmp);

    adapterItems.clear();

    // Position of the wrong-answers header, used to stripe wrong rows: with 4 right rows the right
    // header is at 0, the rows at 1 to 4 and the wrong header at 5; with no right rows it is 0.
    int startWrongResult = 0;

    if (rightItems.size() > 0) {
      ResultItem ri = new ResultItem();
      ri.totalCount = rightItems.size();
      ri.type = 0;
      adapterItems.add(ri);
      adapterItems.addAll(rightItems);
      startWrongResult = rightItems.size() + 1;
    }

    if (wrongItems.size() > 0) {
      ResultItem ri = new ResultItem();
      ri.totalCount = wrongItems.size();
      ri.type = 1;
      adapterItems.add(ri);
      adapterItems.addAll(wrongItems);
    }

    ResultAdapter adapter = new ResultAdapter(adapterItems, getActivity(), startWrongResult);
    listView.setAdapter(adapter);

    // Total answers given; the summary and rating bar are only updated when it is above zero. E.g.
    // 7 correct and 3 wrong with max 5 and step 1 gives "7/10"-style progress and a rating of 3.5.
    int score = quizSession.correct + quizSession.wrong;
    if (score > 0) {
      if (resultText != null) {
        resultText.setText(formatProgress(quizSession.correct, score));
      }
      if (ratingBar != null) {
        float rating = (float) quizSession.correct / score;
        rating *= ratingBar.getMax();
        rating *= ratingBar.getStepSize();
        ratingBar.setRating(rating);
      }
    }
  }

}
