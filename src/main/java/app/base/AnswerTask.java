package app.base;

public final class AnswerTask implements Runnable
{
    public final int stringResId;
    public final boolean atTop;
    public final QuizFragment fragment;

    /**
     * Shows the string resource as a toast. The only constructor fixes atTop to true.
     */
    public AnswerTask(QuizFragment f, int stringResId) {
        this.fragment = f;
        this.stringResId = stringResId;
        atTop = true;
    }

    @Override
    public final void run() {
        fragment.showToast(fragment.getString(stringResId), true, atTop);
    }
}
