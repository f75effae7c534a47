/*
 * Runs one quiz action, chosen by an int code, against a QuizFragment so it can be posted as a
 * Runnable: skip the card, finish the quiz, or speak one side of the current card through the
 * fragment's speaker.
 */
package app.base;

import app.audio.PersistentSpeakManager;
import app.model.AnswerSet;
import app.model.QuizSession;

public final class QuizActionTask implements Runnable
{
    /**
     * Codes 0, 1 and 2 are named in the switch comment; any other value speaks the opposite side.
     */
    public final int action;
    public final QuizFragment fragment;

    public QuizActionTask(QuizFragment f, int a) {
        action = a;
        fragment = f;
    }

    @Override
    public final void run() {
        // Action 0 skips to the next card without scoring, 1 finishes the quiz and 2 speaks
        // through speakOnQuestionClick.
        switch (action) {
            case 0:
                // nextCard advances without touching the correct or wrong counts; refreshQuizState
                // then stops speech and redraws, and finishes if the session has ended.
                fragment.quiz.nextCard();
                fragment.refreshQuizState();
                break;

            case 1:
                fragment.finishQuiz();
                break;

            case 2:
                fragment.speakOnQuestionClick();
                break;

            default:
                // This speaks the side opposite to speakOnQuestionClick: the question for
                // questionClickMode 3 and the answer for 2. It matches the side
                // canSpeakOnAnswerClick checks. Nothing is spoken once the quiz is finished.
                int clickMode = fragment.getAppSettings().questionClickMode;
                if (clickMode == 3) {
                    QuizSession quiz = fragment.quiz;
                    if (quiz != null && !quiz.isFinished()) {

                        // The language name is looked up in the deck by the same side index as the
                        // text, so the spoken text and its language come from one side.
                        String lang = quiz.deck.languageNames[quiz.side];
                        AnswerSet set = quiz.getQuestion();
                        boolean speakComments = fragment.getAppSettings().speakComments;

                        PersistentSpeakManager speaker = fragment.getSpeaker();
                        // With no speaker, nothing is spoken and no error is raised.
                        if (speaker != null) {
                            speaker.speakEntries(lang, set, speakComments);
                        }
                    }
                } else if (clickMode == 2) {
                    QuizSession quiz = fragment.quiz;
                    if (quiz != null && !quiz.isFinished()) {
                        String lang = quiz.deck.languageNames[quiz.otherSide];
                        AnswerSet set = quiz.currentAnswer();
                        boolean speakComments = fragment.getAppSettings().speakComments;

                        PersistentSpeakManager speaker = fragment.getSpeaker();
                        if (speaker != null) {
                            speaker.speakEntries(lang, set, speakComments);
                        }
                    }
                }
                break;
        }
    }
}
