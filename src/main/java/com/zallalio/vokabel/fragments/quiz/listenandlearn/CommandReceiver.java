package com.zallalio.vokabel.fragments.quiz.listenandlearn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.AppSettings;
import app.settings.QuizSettings;

// Carries out the commands that the notification's buttons and the app send to
// ListenAndLearnService: play, pause, next word, reread the settings, report the state.
public final class CommandReceiver extends BroadcastReceiver {
    public final ListenAndLearnService service;

    public CommandReceiver(ListenAndLearnService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ListenAndLearnService s = service;
        String action = intent.getAction();

        if ("wordapp_vokabel_lal_play".equals(action)) {
            // Speaks the current item again from its start.
            if (s.isPaused) {
                s.isPaused = false;
                s.speakCurrent();
            }
            s.broadcastState();
        } else if ("wordapp_vokabel_lal_pause".equals(action)) {
            s.isPaused = true;
            s.handler.removeCallbacks(s.advanceRunnable);
            s.questionSpeaker.stopSpeaking();
            s.answerSpeaker.stopSpeaking();
            s.broadcastState();
        } else if ("wordapp_vokabel_lal_next".equals(action)) {
            s.handler.removeCallbacks(s.advanceRunnable);
            s.questionSpeaker.stopSpeaking();
            s.answerSpeaker.stopSpeaking();
            s.nextWord();
            s.speakingQuestion = true;
            s.broadcastState();
            if (!s.isPaused) {
                s.speakCurrent();
            }
        } else if ("wordapp_vokabel_lal_refresh_quizsettings".equals(action)) {
            s.quizSettings = new QuizSettings(s);
            s.appSettings = new AppSettings(s);
        } else if ("wordapp_vokabel_get_state_intent".equals(action)) {
            s.broadcastState();
        }
    }
}
