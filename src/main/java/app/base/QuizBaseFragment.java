/*
 * Runs a quiz screen over a QuizSession: it binds optional views, shows the current card, grades
 * typed answers against the card's answer side, scores and advances the session, and plays sounds
 * and dialogs. A grade flows from checkAnswer into onAnswerChecked, which either opens a dialog
 * whose closing reaches refreshQuizState through onDialogResult, or calls refreshQuizState
 * directly. That method redraws with updateQuizViews and, once the session is finished, reaches
 * finishQuiz. The hook methods let a subclass react to each step. Most methods read quiz without a
 * null check, so a session must be set first.
 */
package app.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.audio.AnswerSounds;
import app.audio.PersistentSpeakManager;
import app.audio.SpeakManager;
import app.book.BookBaseFragment;
import app.book.DialogResult;
import app.book.Stateful;
import app.model.AnswerResult;
import app.model.AnswerSet;
import app.model.Card;
import app.model.QuizSession;
import app.model.ScoreRecord;
import app.result.QuizResultFragment;
import app.settings.ColorTheme;
import app.settings.QuizSettings;

import com.zallalio.vokabel.R.id;
import com.zallalio.vokabel.R.string;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import java.util.Locale;

public class QuizBaseFragment extends BookBaseFragment implements Stateful {

    /**
     * Built once in onViewCreated; updateQuizViews, playFeedback and onAnswerChecked read their
     * display, sound and dialog switches from it.
     */
    public QuizSettings settings;

    /**
     * Set from getQuiz in onViewCreated or through setQuiz; updateQuizViews, checkAnswer,
     * refreshQuizState and updateRating dereference it without a null check.
     */
    public QuizSession quiz;

    /**
     * Guards finishQuiz, so the result screen is opened, or the back stack popped, at most once
     * per fragment.
     */
    public boolean finished = false;

    /**
     * Any looked-up view may be missing from the layout, so every later use of these fields is
     * null-checked.
     */
    public void onViewCreated(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        answerResultText = rootView.findViewById(id.TextViewAnswerResult);
        quizPositionText = rootView.findViewById(id.TextViewCurrentQuizPosition);
        answerLabel = rootView.findViewById(id.TextViewAnswerLabel);
        questionText = rootView.findViewById(id.TextViewQuestion);
        noteText = rootView.findViewById(id.TextViewNote);
        multipleAnswersStatus = rootView.findViewById(id.TextViewMultipleAnswersStatus);
        multipleAnswersAndNote = rootView.findViewById(id.TextViewMultipleAnswersAndNote);

        ratingBar = rootView.findViewById(id.RatingBarAnswerResult);
        progressBar = rootView.findViewById(id.ProgressBarCurrentQuizPosition);

        // Settings must exist before refreshQuiz runs below, because updateQuizViews reads
        // settings.showNote.
        settings = new QuizSettings(getActivity());

        if (questionText != null) {
            questionText.setTextColor(ColorTheme.instance.createTextColorStateList());
        }

        notifyBookChanged();

        quiz = getQuiz();

        // Without a session every view is blanked: texts emptied, status lines hidden, the rating
        // disabled at 0 and the progress bar shown as 0 of 1.
        if(quiz == null)
        {
            if(answerResultText != null)
            {
                answerResultText.setText("");
            }

            if(quizPositionText!= null)
            {
                quizPositionText.setText("");
            }

            if(answerLabel != null)
            {
                answerLabel.setText("");
            }

            if(questionText != null)
            {
                questionText.setText("");
            }

            if(noteText != null)
            {
                noteText.setText("");
            }

            if(multipleAnswersStatus != null)
            {
                multipleAnswersStatus.setVisibility(View.GONE);
            }

            if(multipleAnswersAndNote != null)
            {
                multipleAnswersAndNote.setVisibility(View.GONE);
            }

            if (ratingBar != null) {
                ratingBar.setEnabled(false);
                ratingBar.setRating(0);
            }

            if(progressBar!=null) {
                progressBar.setMax(1);
                progressBar.setProgress(0);
            }
        }
        else
        {
            // With a session, refreshQuiz fills the views and then calls onQuizPending.
            refreshQuiz();
        }
    }

    public void onQuizPending()
    {
    }

    public void onQuizCompleted()
    {
        finishQuiz();
    }

    public void onQuitCancelled()
    {
    }

    public void onQuitWarningShown()
    {
    }

    /**
     * Both setQuiz and onViewCreated go through this method, so an override sees every new
     * session.
     */
    public void refreshQuiz()
    {
        updateQuizViews();
        onQuizPending();
    }

    @Override
    public final void setQuiz(QuizSession quiz) {
        this.quiz = quiz;
        refreshQuiz();
    }

    public TextView answerResultText;
    public TextView quizPositionText;
    public TextView answerLabel;
    public TextView questionText;
    public TextView noteText;
    public TextView multipleAnswersStatus;
    public TextView multipleAnswersAndNote;

    public RatingBar ratingBar;
    public ProgressBar progressBar;

    /**
     * When set, its clickable flag is reset on each updateQuizViews to match
     * canSpeakOnQuestionClick.
     */
    public View questionClickView;

    /**
     * Redraws every bound view from the current session state. quiz must be non-null, since the
     * answer count is read from it unconditionally.
     */
    public final void updateQuizViews()
    {
        if(answerLabel != null)
        {
            String captionTempl = getString(string.quiz_answer_label);
            // {0} in the label template becomes the language name of the answer side,
            // quiz.otherSide.
            answerLabel.setText(captionTempl.replace("{0}", quiz.deck.languageNames[quiz.otherSide]));
        }

        if(questionText != null)
        {
            questionText.setText(quiz.getQuestion().join("\n"));
        }

        // The note is the current card's label, used only when showNote is on and the label is
        // non-empty.
        String noteLabel = "";
        if(settings.showNote) {
            if(!quiz.getCurrentCard().label.isEmpty()) {
                noteLabel +=  quiz.getCurrentCard().label;
            }
        }

        String answerStat = "";
        int answerCount = quiz.currentAnswer().texts.length;
        // Shown only for cards with more than one answer while the quiz runs. Example: 3 answers
        // with 1 already found give {0}=3 and {1}=2 remaining; with none found, the other template
        // gets only {0}=3.
        if (answerCount > 1 && !quiz.isFinished()) {
            int hiddenCount = quiz.countHidden();
            if(hiddenCount <=0){
                answerStat = getString(string.quiz_general_multiple_answer_status_no_answers).replace("{0}", "" + answerCount);
            }
            else
            {
                answerStat = getString(string.quiz_general_multiple_answer_status_some_answers).replace("{0}", "" + answerCount).replace("{1}", "" + (answerCount - hiddenCount));
            }
        }

        if(noteText != null)
        {

            if(noteLabel.length() > 0)
            {
                noteText.setText(noteLabel);
                noteText.setVisibility(View.VISIBLE);
            }
            else {
                noteText.setVisibility(View.GONE);
            }
        }

        if(multipleAnswersStatus != null)
        {
            if(answerStat.length() > 0)
            {
                multipleAnswersStatus.setText(answerStat);
                multipleAnswersStatus.setVisibility(View.VISIBLE);
            }
            else
            {
                multipleAnswersStatus.setVisibility(View.GONE);
            }
        }

        if(multipleAnswersAndNote != null)
        {
            // Joins status and note with a space; trim drops that space when either part is empty,
            // and the view hides when both are.
            String s = (answerStat + " " + noteLabel).trim();

            if(s.length() > 0)
            {
                multipleAnswersAndNote.setText(s);
                multipleAnswersAndNote.setVisibility(View.VISIBLE);
            }
            else
            {
                multipleAnswersAndNote.setVisibility(View.GONE);
            }
        }

        updateRating();

        if(quizPositionText != null)
        {
            String status = null;

            if(quiz == null)
            {
                // Do nothing
            }
            else if(quiz.isFinished())
            {
                status = getString(string.quiz_status_done);
            }
            else
            {
                // Example: position 4 in a 10-card order during round 0 of 2 fills {0}=5, {1}=10,
                // {2}=1 and {3}=2.
                String s = getString(string.quiz_status_progress);
                s = s
                        .replace("{0}", "" + (quiz.position + 1))
                        .replace("{1}", "" + (quiz.order.size()))
                        .replace("{2}", "" + (quiz.round + 1))
                        .replace("{3}", "" + (quiz.maxRounds));

                String sr = "";

                // The requiz text for {4} is filled only while state is not 1, and stays empty
                // otherwise. A negative repeatLimit selects the template without a limit, which
                // shows only repeatCount+1.
                if(quiz != null && quiz.state != 1) {
                    if (quiz.repeatLimit < 0) {
                        sr = getString(string.quiz_status_progress_requiz_infinite).replace("{0}", "" + (quiz.repeatCount + 1));
                    } else {
                        sr = getString(string.quiz_status_progress_requiz).replace("{0}", "" + (quiz.repeatCount + 1)).replace("{1}", "" + (quiz.repeatLimit));
                    }
                }

                s = s.replace("{4}", sr);

                status = s;
            }

            quizPositionText.setText(status);
        }

        if(progressBar!=null) {
            // A finished quiz shows a full bar as 1 of 1; otherwise the bar shows position+1 out
            // of the order size.
            if (quiz.isFinished()) {
                progressBar.setMax(1);
                progressBar.setProgress(1);
            } else {
                progressBar.setMax(quiz.order.size());
                progressBar.setProgress(quiz.position + 1);
            }
        }

        if(questionClickView != null)
        {
            questionClickView.setClickable(canSpeakOnQuestionClick());
        }
    }

    /**
     * Speech is stopped whenever the fragment pauses, so it does not keep running after the screen
     * is left.
     */
    @Override
    public void onPause() {
        super.onPause();

        SpeakManager s = getSpeaker();

        if(s != null) {
            s.stopSpeaking();
        }
    }

    @Override
    public final void onDialogResult(String tag, DialogResult result) {
        // "id" is the tag of the wrong-answer and synonym dialogs from onAnswerChecked; for those
        // results the state refresh waits until the dialog closes.
        if(tag.equals("id"))
        {
            Log.d("QuizBase", "Dialog closed");

            refreshQuizState();
        }
        else if(tag.equals("quitwarning"))
        {
            Log.d("QuizBase", "Warning dialog closed. Result: " + result);

            // Only the OK button of the quit warning ends the quiz; any other result resumes the
            // quiz through onQuitCancelled.
            if(result == DialogResult.ButtonOk)
            {
                finishQuiz();
            }
            else
            {
                onQuitCancelled();
            }
        }
    }

    /**
     * Returns true only to let the back key leave a quiz that has not started, meaning round and
     * position at or below 0 and state 1.
     */
    @Override
    public final boolean canGoBack()
    {
        if(quiz == null)
        {
            return false;
        }

        // A finished quiz that had progressed goes to the result screen instead of leaving. A
        // finished quiz still at its start falls through and is accepted below.
        if(quiz.isFinished()){

            boolean isAtStart = (quiz.round <= 0 && quiz.position <= 0 && quiz.state == 1);
            if(!isAtStart)
            {
                Log.d("QuizBase", "Back key pressed after quiz is over. Will go to result");
                finishQuiz();
                return false;
            }
        }

        boolean isAtStart = (quiz.round <= 0 && quiz.position <= 0 && quiz.state == 1);
        if(isAtStart)
        {
            Log.d("QuizBase", "Accepting back key. Quiz not started.");
            return true;
        }
        else
        {
            // Otherwise the "quitwarning" dialog is shown and the back key is consumed;
            // onDialogResult acts on the choice.
            onQuitWarningShown();

            showDialog(
                "quitwarning",
                    getString(string.quiz_quit_dialog_warning_title),
                    getString(string.quiz_quit_dialog_warning_message),
                    2, true);
            return false;
        }
    }

    /**
     * questionClickMode 3 uses the flag of the question side, and 2 the flag of the answer side.
     * Other values give false. canSpeakOnQuestionClick uses the opposite sides.
     */
    public final boolean canSpeakOnAnswerClick()
    {
        if(quiz == null){
            return false;
        }

        int clickMode = getAppSettings().questionClickMode;

        if(clickMode == 3)
            return quiz==null?false:canSpeak(quiz.side);

        if(clickMode == 2)
            return quiz==null?false:canSpeak(quiz.otherSide);

        return false;
    }

    /**
     * Mode 3 checks the answer side, quiz.otherSide, and mode 2 the question side, quiz.side,
     * matching what speakOnQuestionClick speaks; any other mode gives false.
     */
    public final boolean canSpeakOnQuestionClick()
    {
        if(quiz == null){
            return false;
        }

        int clickMode = getAppSettings().questionClickMode;

        if(clickMode == 3)
            return quiz==null?false:canSpeak(quiz.otherSide);

        if(clickMode == 2)
            return quiz==null?false:canSpeak(quiz.side);

        return false;
    }

    /**
     * This speaks the same side canSpeakOnQuestionClick checks: the answer for questionClickMode 3,
     * the question for 2.
     */
    public final void speakOnQuestionClick()
    {
        int clickMode = getAppSettings().questionClickMode;

        if(clickMode == 3)
        {
            if(quiz != null && !quiz.isFinished()) {
                String lang = quiz.deck.languageNames[quiz.otherSide];
                AnswerSet set = quiz.currentAnswer();
                boolean speakComments = getAppSettings().speakComments;

                PersistentSpeakManager speaker = getSpeaker();
                if (speaker != null) {
                    speaker.speakEntries(lang, set, speakComments);
                }
            }
        }
        else if(clickMode == 2)
        {
            if(quiz != null && !quiz.isFinished()) {
                String lang = quiz.deck.languageNames[quiz.side];
                AnswerSet set = quiz.getQuestion();
                boolean speakComments = getAppSettings().speakComments;

                PersistentSpeakManager speaker = getSpeaker();
                if (speaker != null) {
                    speaker.speakEntries(lang, set, speakComments);
                }
            }
        }
    }

    /**
     * Grades one typed answer against the answer side of the current card. Each typed section must
     * match at least one expected text, or the result is Wrong; matched texts are marked in
     * quiz.hiddenFlags. A null answerSource counts as Wrong.
     */
    public final void checkAnswer(String answerSource, boolean isImplicit)
    {
        AnswerSet currentAnswerSet = quiz.currentAnswer();

        // The cached visible answers are dropped because hiddenFlags may change below.
        quiz.visibleAnswersCache = null;

        Card currentQuestion = quiz.getCurrentCard();
        int currentCardIndex = quiz.getCurrentIndex();

        boolean allRight = true;

        ScoreRecord current = null;
        // Finds the score record of the current card by its order index; its counts are updated
        // after grading.
        for(ScoreRecord r : quiz.selected)
        {
            if(r.order == currentCardIndex ){
                current = r;
                break;
            }
        }

        int sectionCount = 1;

        if(answerSource != null) {
            String[] answerSections = AnswerSet.split(answerSource);

            int otherSide = quiz.otherSide;
            AnswerSet[] sides = currentQuestion.sides;

            sectionCount = sides[otherSide].texts.length;

            // hiddenFlags is kept across NeedMoreAnswers calls for the same card, so it is only
            // allocated when absent, sized to the answer count.
            if (quiz.hiddenFlags == null) {
                // Array will be default initalized to false.
                quiz.hiddenFlags = new boolean[sectionCount];
            }

            // An answer that splits into no sections is Wrong.
            if (answerSections.length <= 0) {
                allRight = false;
            } else {
                for (String s : answerSections) {
                    boolean found = false;

                    // Each typed section is compared with every expected text without stopping at
                    // the first match, so one section can mark several equal texts as found.
                    for (int i = 0; i < sectionCount; i++) {
                        String expected = sides[otherSide].texts[i];

                        boolean isItemFound = false;

                        // Two expected forms are tried. With j at 0 the form comes from
                        // AnswerSet.stripBrackets. With j at 1 the bracketed text is kept and only
                        // the bracket characters are dropped, so "go [away]" becomes "go away".
                        // Typed text always loses its bracket characters.
                        for (int j = 0; j < 2; j++) {
                            String expectedForm = "";

                            if (j == 0) {
                                expectedForm = AnswerSet.stripBrackets(expected);
                            } else {
                                expectedForm = expected.replace("[", "").replace("]", "");
                            }

                            String typedForm = s.replace("[", "").replace("]", "");

                            // Without checkCase, both sides are lower-cased with the default
                            // locale.
                            if (!quiz.checkCase) {
                                expectedForm = expectedForm.toLowerCase(Locale.getDefault());
                                typedForm = typedForm.toLowerCase(Locale.getDefault());

                            }

                            int checkMode = quiz.checkMode;

                            // checkMode 1 compares the forms as they are. Any other mode keeps
                            // only letters, and mode 3 also keeps spaces. So "it's" and "its"
                            // match in both, while "ice cream" and "icecream" match in every mode
                            // except 3.
                            if (checkMode != 1) {
                                StringBuilder expectedLetters = new StringBuilder();
                                StringBuilder typedLetters = new StringBuilder();

                                for (int k = 0; k < expectedForm.length(); k++) {
                                    char c = expectedForm.charAt(k);
                                    if (Character.isLetter(c) || (c == ' ' && checkMode == 3)) {
                                        expectedLetters.append(c);
                                    }
                                }

                                for (int k = 0; k < typedForm.length(); k++) {
                                    char c = typedForm.charAt(k);
                                    if (Character.isLetter(c) || (c == ' ' && checkMode == 3)) {
                                        typedLetters.append(c);
                                    }
                                }

                                expectedForm = expectedLetters.toString();
                                typedForm = typedLetters.toString();
                            }

                            if (AnswerSet.normalize(expectedForm).equals(AnswerSet.normalize(typedForm))) {
                                isItemFound = true;
                                break;
                            }
                        }

                        if (isItemFound) {
                            quiz.hiddenFlags[i] = true;

                            found = true;
                        }
                    }

                    // The first typed section that matches nothing makes the whole answer Wrong
                    // and ends the loop.
                    if (!found) {
                        allRight = false;
                        break;
                    }
                }
            }
        }
        else
        {
            allRight = false;
        }

        AnswerResult result;
        if(!allRight)
        {
            result = AnswerResult.Wrong;
        }
        else
        {
            // The answer is all right only when every expected text has been found, across this
            // call and earlier NeedMoreAnswers calls; otherwise needAllAnswers decides between
            // waiting and SomeRight.
            if(quiz.countHidden() == sectionCount)
            {
                result = AnswerResult.AllRight;
            }
            else {
                if (quiz.needAllAnswers) {
                    // Wait for the remaining answers; found ones stay marked.
                    result = AnswerResult.NeedMoreAnswers;

                    // Returning here skips scoring, the hiddenFlags reset and nextCard, so the
                    // same card stays current with its found answers kept.
                    onAnswerChecked(answerSource, currentAnswerSet, result, isImplicit);

                    return;
                }
                else {
                    result = AnswerResult.SomeRight;
                }
            }
        }

        // Cleared for the next card once a final result exists.
        quiz.hiddenFlags = null;

        int requizMode = quiz.requizMode;

        // SomeRight scores as correct, the same as AllRight.
        if (result != AnswerResult.Wrong)
        {
            quiz.correct++;
            current.rightCount++;
        }
        else
        {
            // With requiz mode 3, a wrong card's order id is queued to be asked again.
            if(requizMode == 3)
            {
                int newOrderId = current.order;
                quiz.nextRoundOrder.add(newOrderId);
            }

            current.wrongCount++;
            quiz.wrong++;
        }

        // With requiz mode 2, a wrong answer keeps the same card current.
        if(!(result == AnswerResult.Wrong && requizMode == 2))
        {
            quiz.nextCard();
        }

        // answerSet was read before nextCard moved on, so dialogs list the answers of the card
        // that was just graded.
        onAnswerChecked(answerSource, currentAnswerSet, result, isImplicit);
    }

    /**
     * Result 1 is a right answer and 3 a partial one awaiting more; both play only with
     * soundIfRight. Any other value is wrong and plays only with soundIfWrong. The host activity
     * must be a VokabelEditorActivity for the cast.
     */
    public final void playFeedback(int result)
    {
        VokabelEditorActivity activity = (VokabelEditorActivity)getActivity();

        if (activity != null) {
            AnswerSounds helper = activity.soundHelper;
            if (helper != null) {
                if(result == 1)
                {
                    if(settings.soundIfRight)
                    {
                        helper.play(1);
                    }
                }
                else if(result == 3)
                {
                    if(settings.soundIfRight)
                    {
                        helper.play(3);
                    }
                }
                else
                {
                    if(settings.soundIfWrong)
                    {
                        helper.play(2);
                    }
                }
            }
        }
    }

    /**
     * With at least one scored answer, the result screen replaces this fragment; with none, the
     * back stack is popped instead.
     */
    public void finishQuiz()
    {
        if (finished)
            return;

        if (quiz != null && quiz.wrong + quiz.correct > 0) {
            Bundle b = new Bundle();

            Fragment newFragment = new QuizResultFragment();
            newFragment.setArguments(b);
            replaceFragment(newFragment, true);
        } else {
            getParentFragmentManager().popBackStack();
        }

        finished = true;
    }

    /**
     * Stops speech from the previous card first. The order depends on state: a finished quiz
     * redraws before onQuizCompleted, which finishes the quiz in this class, while a running quiz
     * calls onQuizPending before redrawing.
     */
    public final void refreshQuizState()
    {
        SpeakManager s = getSpeaker();
        if(s != null){
            s.stopSpeaking();
        }

        if(quiz.isFinished())
        {
            updateQuizViews();
            onQuizCompleted();
        }
        else
        {
            onQuizPending();
            updateQuizViews();
        }
    }

    /**
     * Example: 3 right out of 4 on a bar with max 5 and step size 1 gives 3/4*5 = 3.75. With no
     * answers yet, the bar is disabled at 0.
     */
    public final void updateRating()
    {
        int right = quiz.correct;
        int total = quiz.correct + quiz.wrong;

        if(total <=0)
        {
            if(answerResultText != null)
            {
                answerResultText.setText(formatProgress(0, 0));
            }

            if(ratingBar != null)
            {
                ratingBar.setEnabled(false);
                ratingBar.setRating(0);

            }
        }
        else {
            float ave = 0;

            if(answerResultText != null)
            {
                answerResultText.setText(formatProgress(right, total));
            }

            if(ratingBar != null) {
                ratingBar.setEnabled(true);
                ave = (float) quiz.correct / total * ratingBar.getMax();
                ave *= ratingBar.getStepSize();

                ratingBar.setRating(ave);
            }
        }
    }

    /**
     * Plays a sound for the result and refreshes the score, then picks one follow-up: a dialog, a
     * redraw that keeps the card for NeedMoreAnswers, or refreshQuizState. Dialogs and the
     * in-place redraw happen only when isImplicit is true.
     */
    public void onAnswerChecked(String answerSource, AnswerSet answerSet, AnswerResult result, boolean isImplicit)
    {
        if(result == AnswerResult.AllRight || result == AnswerResult.SomeRight)
        {
            playFeedback(1);
        }
        else if(result == AnswerResult.NeedMoreAnswers)
        {
            playFeedback(3);
        }
        else if(result == AnswerResult.Wrong)
        {
            playFeedback(2);
        }

        updateRating();

        Log.d("QuizBase", "Answer: " + answerSource + " Result: " + result);

        // The wrong dialog lists each expected answer and, when the typed text is not blank, what
        // was typed; closing it leads to refreshQuizState through onDialogResult.
        if(result == AnswerResult.Wrong && settings.showAnswerWhenWrong && isImplicit) {
            String dialogTitle = getString(string.quiz_general_dialog_wrong_title);

            String dialogMessage = getString(string.quiz_general_dialog_wrong_message).replace("{0}", "\n\n" + answerSet.join("\n\n"));

            if (answerSource != null && answerSource.trim().length() > 0) {
                String s = "\n\n" + getString(string.quiz_general_dialog_wrong_message_you_answered).replace("{0}", "\n\n" + answerSource);
                dialogMessage = dialogMessage + s;
            }

            showDialog(
                    "id",
                    dialogTitle,
                    dialogMessage,
                        1, false);
        }
        else if(result == AnswerResult.SomeRight
                && settings.multipleAnswersChecking == 2
                && isImplicit)
        {
            // With multipleAnswersChecking 2, a partly right answer shows the full answer list as
            // synonyms.
            String dialogTitle = getString(string.quiz_general_dialog_right_but_synonyms_title);
            String dialogMessage = getString(string.quiz_general_dialog_right_but_synonyms_message)
                    .replace("{0}", "\n\n" + answerSet.join("\n\n"));

            showDialog(
                    "id",
                    dialogTitle,
                    dialogMessage,
                    1, false);
        }
        else if(result == AnswerResult.NeedMoreAnswers && isImplicit)
        {
            // The card stays current, so only the hook and the views update, and speech is not
            // stopped.
            onQuizPending();
            updateQuizViews();
        }
        else
        {
            // Also reached by NeedMoreAnswers when isImplicit is false, and by results whose
            // dialog setting is off.
            refreshQuizState();
        }
    }
}
