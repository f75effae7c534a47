/*
 * Grades an empty typed answer through checkAnswer, passing showDialogs as isImplicit, which
 * decides whether result dialogs may appear.
 */
package app.base;

public final class CheckEmptyAnswerTask implements Runnable
{
    public final QuizFragment fragment;

    public final boolean showDialogs;

    public CheckEmptyAnswerTask(QuizFragment f, boolean showDialogs) {
        fragment = f;
        this.showDialogs = showDialogs;
    }

    @Override
    public final void run() {
        fragment.checkAnswer("", showDialogs);
    }
}
