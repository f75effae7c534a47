/*
 * Shows one flashcard of the current quiz session and lets the user flip it, advance, skip, or
 * hear it spoken. A single answerShown flag drives updateCard. When the flag is false, the main
 * text shows only the question and the header is hidden. When it is true, the header shows the
 * question and the main text shows the answer. All four views send their clicks to onClick, which
 * flips the flag, advances the session through nextCard followed by refreshQuizState, or passes
 * text to the speaker.
 */
package app.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.audio.PersistentSpeakManager;
import app.base.QuizBaseFragment;
import app.model.AnswerSet;
import app.model.QuizSession;
import app.settings.ColorTheme;

import com.zallalio.vokabel.R;

public class QuizFlashcardFragment extends QuizBaseFragment implements View.OnClickListener {
    /**
     * Starts false, so each card shows its question side first; every move to another card resets
     * it before nextCard is called.
     */
    public boolean answerShown = false;
    public TextView headerText;
    public TextView mainText;
    public Button okButton;
    public Button skipButton;

    @Override
    public final void onQuizPending() {
        updateCard();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_quiz_flashcard, container, false);

        okButton = v.findViewById(R.id.ButtonOk);
        skipButton = v.findViewById(R.id.ButtonSkip);

        okButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        mainText = v.findViewById(R.id.TextViewFlashCardMainText);
        headerText = v.findViewById(R.id.TextViewFlashCardHeader);

        headerText.setClickable(true);
        mainText.setClickable(true);

        headerText.setOnClickListener(this);
        mainText.setOnClickListener(this);

        headerText.setTextColor(ColorTheme.instance.createTextColorStateList());
        mainText.setTextColor(ColorTheme.instance.createTextColorStateList());

        onViewCreated(savedInstanceState, v);

        // Update status
        updateCard();

        return v;
    }

    public final void updateCard() {
        QuizSession quiz = getQuiz();

        // With no session both texts are cleared, and the buttons keep whatever labels they had.
        if (quiz == null) {
            headerText.setText("");
            mainText.setText("");
            return;
        }

        if (answerShown) {
            okButton.setText(R.string.general_next);
            headerText.setVisibility(View.VISIBLE);

            headerText.setText(quiz.getQuestion().join("\n"));
            mainText.setText(quiz.currentAnswer().join("\n"));

            // Each view is clickable only when the matching can-speak check passes: the main text
            // now holds the answer and the header holds the question.
            mainText.setClickable(canSpeakOnAnswerClick());
            headerText.setClickable(canSpeakOnQuestionClick());
        } else {
            okButton.setText(R.string.quiz_flash_card_show_answer);
            headerText.setVisibility(View.GONE);

            // While the answer is hidden, the main text holds the question, so its clickability
            // follows the question check; the header is gone and needs none.
            mainText.setClickable(canSpeakOnQuestionClick());
            mainText.setText(quiz.getQuestion().join("\n"));
        }
    }

    @Override
    public final void onClick(View view) {
        // The ok button has two roles chosen by answerShown: the first press reveals the answer,
        // and the second moves on to the next card.
        if (view == okButton) {
            if (!answerShown) {
                // Show the answer
                answerShown = true;

                updateCard();
            } else {
                // Show next

                answerShown = false;

                this.quiz.nextCard();
                refreshQuizState();
            }
        } else if (view == skipButton) {
            // Skip

            answerShown = false;

            // Skipping ends the same way as the second ok press, but the answer is never revealed.
            this.quiz.nextCard();
            refreshQuizState();
        } else if (view == headerText) {
            speakOnQuestionClick();
        } else if (view == mainText) {
            // Before the reveal, a tap on the main text speaks the question it shows; after the
            // reveal, questionClickMode decides what is read, and any value other than 2 or 3 does
            // nothing.
            if (answerShown) {
                int tapAction = getAppSettings().questionClickMode;
                // 3 speaks the question side, 2 speaks the answer side
                if (tapAction == 3) {
                    QuizSession quiz = this.quiz;
                    if (quiz != null && !quiz.isFinished()) {
                        // The question is read with the language of quiz.side, while the answer
                        // branch below uses quiz.otherSide, so the two sides use different deck
                        // languages.
                        String language = quiz.deck.languageNames[quiz.side];
                        AnswerSet set = quiz.getQuestion();

                        boolean speakComments = getAppSettings().speakComments;

                        PersistentSpeakManager speakManager = getSpeaker();
                        // When no speaker is available, nothing is spoken and no error is raised.
                        if (speakManager != null) {
                            speakManager.speakEntries(language, set, speakComments);
                        }
                    }
                } else if (tapAction == 2) {
                    QuizSession quiz = this.quiz;
                    if (quiz != null && !quiz.isFinished()) {
                        String language = quiz.deck.languageNames[quiz.otherSide];
                        AnswerSet set = quiz.currentAnswer();

                        boolean speakComments = getAppSettings().speakComments;

                        PersistentSpeakManager speakManager = getSpeaker();
                        if (speakManager != null) {
                            speakManager.speakEntries(language, set, speakComments);
                        }
                    }
                }
            } else {
                speakOnQuestionClick();
            }
        }
    }
}
