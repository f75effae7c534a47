/*
 * Base state of a quiz game scene: flags shared between the game loop and the UI, a Random, the
 * host fragment, the current answer set and a ThemedColor for the background. Subclasses supply
 * the lifecycle hooks and update. The final helpers post tasks to the host activity's UI thread
 * with runOnUiThread, and each does nothing while host is null. SyriZoScene.update reads
 * answerPending and answerState under stateLock.
 */
package syrizo;

import android.graphics.Color;

import app.base.AnswerTask;
import app.base.CheckEmptyAnswerTask;
import app.base.QuizActionTask;
import app.base.QuizFragment;
import messages.ShowMessageTask;
import app.model.AnswerResult;
import app.model.AnswerSet;
import app.model.QuizSession;
import app.model.VocabFile;
import app.settings.ColorTheme;

import java.util.Random;

public abstract class SceneBase {
    public boolean active;
    public boolean stopped;
    public final Random random;
    public QuizFragment host;
    public boolean paused;
    public boolean completed;
    public boolean needsRedraw;
    public boolean busy;
    public boolean idle;
    public AnswerSet words;
    public boolean wideLayout;
    public final ThemedColor themedColor;
    /**
     * Lock for answerPending and answerState; the reader takes both under it and clears
     * answerPending in the same block.
     */
    public final Object stateLock;
    public boolean answerPending;
    public AnswerResult answerState;
    public VocabFile book;
    public QuizSession wordSource;
    public ColorTheme theme;

    public abstract void onReset();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onStart();

    public abstract void update(boolean lastUpdate);

    /**
     * Save and restore hooks of the fragment's "GameData" entry. A scene rebuilds everything it
     * shows from its quiz session, which the quiz keeps itself, so the scenes here keep nothing.
     */
    public void load() {
    }

    public void save() {
    }

    /**
     * A touch on the game view, handed on by the fragment's touch listener on the UI thread:
     * action is MotionEvent's masked action, x and y are in the scene's own units.
     */
    public void touch(int action, float x, float y) {
    }

    public SceneBase() {
        this.active = false;
        this.stopped = false;
        this.random = new Random();
        this.paused = false;
        this.completed = false;
        this.needsRedraw = false;
        this.busy = false;
        this.idle = false;
        this.words = null;
        this.wideLayout = false;
        this.themedColor = new ThemedColor();
        this.stateLock = new Object();
    }

    /**
     * The scene is marked busy and not idle before the task is posted, so the flags change before
     * the message appears on the UI thread.
     */
    public final void showMessage(String message, boolean exitOnClose) {
        if (this.host != null) {
            this.busy = true;
            this.idle = false;
            this.host.getActivity().runOnUiThread(new ShowMessageTask(this.host, message, exitOnClose, 1));
        }
    }

    public final void notifyState(boolean pauseRequested) {
        if (this.host != null) {
            this.busy = true;
            this.idle = false;
            this.host.getActivity().runOnUiThread(new CheckEmptyAnswerTask(this.host, pauseRequested));
        }
    }

    /**
     * The completed flag lets only the first call with a host post the completion action; a call
     * made while host is null posts nothing and leaves completed false.
     */
    public final void showCompletion() {
        if (this.host != null && !this.completed) {
            this.completed = true;
            this.host.getActivity().runOnUiThread(new QuizActionTask(this.host, 1));
        }
    }

    public final void notifyStep(int result) {
        if (this.host != null) {
            this.host.getActivity().runOnUiThread(new AnswerTask(this.host, result));
        }
    }

    /**
     * Only the base channels of themedColor are set here, so the background settles on
     * gameBackground once a running fade ends; the fade target is left as it was.
     */
    public void applyTheme(ColorTheme theme) {
        this.theme = theme;
        this.themedColor.theme = theme;
        int bg = theme.gameBackground;
        this.themedColor.red = Color.red(bg);
        this.themedColor.green = Color.green(bg);
        this.themedColor.blue = Color.blue(bg);
    }
}
