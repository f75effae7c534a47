/*
 * Each broadcast action selects one branch that writes the service's fields and calls its methods
 * directly; actions that match none are ignored, and every branch except the settings refresh ends
 * by broadcasting the state.
 */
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
        String action = intent.getAction();

        // When already playing, play changes nothing and only rebroadcasts the state, so repeating
        // it does not restart speech.
        if ("wordapp_vokabel_lal_play".equals(action)) {
            // Speaks the current item again from its start.
            if (service.isPaused) {
                service.isPaused = false;
                service.speakCurrent();
            }
            service.broadcastState();
        } else if ("wordapp_vokabel_lal_pause".equals(action)) {
            service.isPaused = true;
            // Dropping the pending advance keeps the handler from moving on to the next word while
            // paused.
            service.handler.removeCallbacks(service.advanceRunnable);
            service.questionSpeaker.stopSpeaking();
            service.answerSpeaker.stopSpeaking();
            service.broadcastState();
        } else if ("wordapp_vokabel_lal_next".equals(action)) {
            service.handler.removeCallbacks(service.advanceRunnable);
            service.questionSpeaker.stopSpeaking();
            service.answerSpeaker.stopSpeaking();
            // The new word starts from its question; while paused, it is chosen and its state
            // broadcast but not spoken.
            service.nextWord();
            service.speakingQuestion = true;
            service.broadcastState();
            if (!service.isPaused) {
                service.speakCurrent();
            }
        } else if ("wordapp_vokabel_lal_refresh_quizsettings".equals(action)) {
            // The rebuilt settings take effect from their next use; speech already in progress
            // goes on, and no state is broadcast.
            service.quizSettings = new QuizSettings(service);
            service.appSettings = new AppSettings(service);
        } else if ("wordapp_vokabel_get_state_intent".equals(action)) {
            service.broadcastState();
        }
    }
}
