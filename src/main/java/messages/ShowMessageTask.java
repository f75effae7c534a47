package messages;

import app.base.QuizFragment;

/**
 * Hands text that a scene has built to its quiz on the UI thread. Kind 1 checks it as the user's
 * answer; showDialogs is passed as checkAnswer's isImplicit, which gates the result dialogs.
 */
public final class ShowMessageTask implements Runnable
{
    public final QuizFragment fragment;
    public final String message;
    public final boolean showDialogs;
    public final int kind;

    public ShowMessageTask(QuizFragment fragment, String message, boolean showDialogs, int kind)
    {
        this.fragment = fragment;
        this.message = message;
        this.showDialogs = showDialogs;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        if (kind == 1)
        {
            fragment.checkAnswer(message, showDialogs);
        }
    }
}
