package app.base;

public final class AnswerTask implements Runnable
{
    public final int stringResId;
    public final boolean speakAnswer;
    public final QuizFragment fragment;

    /**
     * Shows the string resource as a toast. The only constructor fixes speakAnswer to true.
     */
    public AnswerTask(QuizFragment f, int stringResId) {
        this.fragment = f;
        this.stringResId = stringResId;
        speakAnswer = true;
    }

    @Override
    public final void run() {
        int stringId = stringResId;
        fragment.showToast(fragment.getString(stringId), true, speakAnswer);
    }
}
