package androidx.activity;

import app.ui.ImportDialogFragment;
import app.wordedit.DelayedSaveTask;
import app.wordedit.WordEditFragment;

// The app's runnables under one name; kind picks the job for target.
public final class i_2 implements Runnable {
    public final int kind;
    public final Object target;

    public i_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                // Listen and learn, after each utterance and its pause: the question is followed by
                // its answer, spoken answerSpeakCount times, and the answer by the next word.
                com.zallalio.vokabel.fragments.quiz.listenandlearn.ListenAndLearnService service =
                        (com.zallalio.vokabel.fragments.quiz.listenandlearn.ListenAndLearnService) target;
                if (service.isPaused) {
                    break;
                }
                if (service.speakingQuestion) {
                    service.speakingQuestion = false;
                    service.retryCount = 1;
                } else if (service.retryCount < service.quizSettings.answerSpeakCount) {
                    service.retryCount++;
                } else {
                    service.nextWord();
                    service.speakingQuestion = true;
                }
                service.broadcastState();
                service.speakCurrent();
                break;
            }
            case 11: {
                // After typing stops: the word editor looks for duplicates again, if still shown.
                WordEditFragment fragment = ((DelayedSaveTask) target).fragment;
                if (fragment.getActivity() != null) {
                    fragment.updateDuplicateInfo();
                }
                break;
            }
            case 12:
                ((ImportDialogFragment) target).startImport();
                break;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
