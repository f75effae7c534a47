package app.base;

import app.audio.PersistentSpeakManager;
import app.model.AnswerSet;
import app.model.QuizSession;

public final class QuizActionTask implements Runnable
{
    public final int action;
    public final QuizFragment fragment;

    public QuizActionTask(QuizFragment f, int a) {
        action = a;
        fragment = f;
    }

    @Override
    public final void run() {
        // Action 0 skips to the next card without scoring, 1 finishes the quiz and 2 speaks
        // through speakAnswer.
        switch (action) {
            case 0:
                fragment.quiz.nextCard();
                fragment.refreshQuizState();
                break;

            case 1:
                fragment.finishQuiz();
                break;

            case 2:
                fragment.speakAnswer();
                break;

            default:
                // This speaks the side opposite to speakAnswer: the question for quizOrder 3 and
                // the answer for 2. It matches the side isAnswerOneEnabled checks. Nothing is
                // spoken once the quiz is finished.
                int answerOne = fragment.getAppSettings().questionClickMode;
                if (answerOne == 3) {
                    QuizSession quiz = fragment.quiz;
                    if (quiz != null && !quiz.isFinished()) {

                        String lang = quiz.deck.languageNames[quiz.side];
                        AnswerSet set = quiz.getQuestion();
                        boolean showNote = fragment.getAppSettings().speakComments;

                        PersistentSpeakManager speaker = fragment.getSpeaker();
                        if (speaker != null) {
                            speaker.speakEntries(lang, set, showNote);
                        }
                    }
                } else if (answerOne == 2) {
                    QuizSession quiz = fragment.quiz;
                    if (quiz != null && !quiz.isFinished()) {
                        String lang = quiz.deck.languageNames[quiz.otherSide];
                        AnswerSet set = quiz.currentAnswer();
                        boolean showNote = fragment.getAppSettings().speakComments;

                        PersistentSpeakManager speaker = fragment.getSpeaker();
                        if (speaker != null) {
                            speaker.speakEntries(lang, set, showNote);
                        }
                    }
                }
                break;
        }
    }
}
