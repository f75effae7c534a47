package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.AnswerResult;
import app.model.AnswerSet;
import app.settings.ColorTheme;
import syrizo.SceneBase;

/**
 * Drives a SceneBase controller. initController must run before the quiz hooks, which use
 * controller without null checks.
 */
public abstract class QuizFragment extends QuizBaseFragment
{
    public SceneBase controller;

    @Override
    public final void refreshQuiz()
    {
        super.refreshQuiz();

        // The scene receives the quiz and book after the base views refresh. active and stopped
        // mirror canSpeakOnQuestionClick and canSpeakOnAnswerClick.
        controller.wordSource = quiz;
        controller.book = getBook();
        controller.active = canSpeakOnQuestionClick();
        controller.stopped = canSpeakOnAnswerClick();
    }

    @Override
    public SceneBase createGame() {
        return controller;
    }

    @Override
    public final void onViewCreated(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The intervals are set before super.onViewCreated, which may already refresh the quiz.
        gameLoop.frameIntervalMs = 20;
        gameLoop.maxUpdates = 50 / 20;

        super.onViewCreated(savedInstanceState, rootView);
    }

    @Override
    public final void onQuizPending()
    {
        controller.idle = true;
    }

    @Override
    public final void onQuitCancelled()
    {
        controller.paused = false;
    }

    @Override
    public final void onQuitWarningShown()
    {
        // The scene stays paused while the quit warning is open and resumes on cancel.
        controller.paused = true;
    }

    public final void initController(SceneBase scenario)
    {
        controller = scenario;
        controller.applyTheme(ColorTheme.instance);
        controller.active = canSpeakOnQuestionClick();
        controller.stopped = canSpeakOnAnswerClick();
        controller.host = this;
    }

    @Override
    public void onResume() {
        // active and stopped are re-read here because they depend on the questionClickMode
        // preference.
        super.onResume();
        if (controller != null) {
            controller.active = canSpeakOnQuestionClick();
            controller.stopped = canSpeakOnAnswerClick();
        }
    }

    @Override
    public final void onAnswerChecked(String answerSource, AnswerSet answerSet, AnswerResult result, boolean isImplicit)
    {
        // When getActivity() returns null, no feedback plays and nothing is handed to the scene.
        if (getActivity() == null)
        {
            return;
        }

        super.onAnswerChecked(answerSource, answerSet, result, isImplicit);

        // Hand the result over to the scene, which runs on its own thread.
        synchronized (controller.stateLock)
        {
            // The result and the flag are written under one lock, so the scene never sees the flag
            // without its result.
            controller.answerState = result;
            controller.answerPending = true;
        }
    }
}
