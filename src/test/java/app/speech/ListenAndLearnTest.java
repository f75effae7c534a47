/*
 * Drives the service that reads quiz words aloud: each question, then its answer, then the next
 * word. run builds the service from a start intent and brings up both of its speakers. words
 * builds such an intent with a WordCount and, for each index, question, answer and note extras.
 * The tests follow the whole flow from the editor, with the notification's play, pause and next
 * actions. They also cover a restart after the process died, the wait after each side for each
 * delay setting, and wrapping past the last word. Time moves only when Books.idle runs the main
 * looper.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.model.AnswerSet;
import app.settings.QuizSettings;
import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;
import com.zallalio.vokabel.fragments.quiz.listenandlearn.ListenAndLearnService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ListenAndLearnTest {

    /**
     * The shadow engine records the last text spoken and the language set for it.
     */
    static void assertSpoken(TextToSpeech tts, String text, Locale locale) {
        assertEquals(text, shadowOf(tts).getLastSpokenText());
        assertEquals(locale, shadowOf(tts).getCurrentLanguage());
    }

    /** The service as Android runs it for the intent, with both voices up. */
    static ServiceController<ListenAndLearnService> run(Intent intent) throws Exception {
        ServiceController<ListenAndLearnService> controller =
                Robolectric.buildService(ListenAndLearnService.class, intent).create().startCommand(0, 1);
        // Each side has its own engine, and nothing is spoken until both have reported a
        // successful init.
        Books.ready(controller.get().questionSpeaker);
        Books.ready(controller.get().answerSpeaker);
        return controller;
    }

    static Intent words(int count) {
        Intent intent = new Intent(Books.context(), ListenAndLearnService.class)
                .putExtra("QuestionLanguage", "English").putExtra("AnswerLanguage", "German").putExtra("WordCount", count);
        for (int i = 0; i < count; i++) {
            // Keys are numbered from 0, e.g. for count 2: Q0=q0, A0=a0, C0=c0, Q1=q1, A1=a1,
            // C1=c1.
            intent.putExtra("Q" + i, "q" + i).putExtra("A" + i, "a" + i).putExtra("C" + i, "c" + i);
        }
        return intent;
    }

    @Test
    public void screenPlaysTheQuizWordsWithNotificationControls() throws Exception {
        Books.voices();
        // Order 0 keeps the book's order, so "cat" is the first word.
        Books.setting("quizsettings_quiz_order", 0);
        VokabelEditorActivity editor = Books.open(Books.book("cat", "Katze", "dog", "Hund")).get();
        // Row 6 of the quiz list starts the listen-and-learn mode. The editor only requests the
        // service, and the shadow hands that intent to run.
        Books.startQuiz(editor, 6);
        Intent start = shadowOf(editor).getNextStartedService();
        ServiceController<ListenAndLearnService> controller = run(start);
        ListenAndLearnService service = controller.get();
        Books.idle(0);
        TextToSpeech question = service.questionSpeaker.tts;
        TextToSpeech answer = service.answerSpeaker.tts;
        TextView shownQuestion = editor.findViewById(R.id.TextViewQuestion);
        View shownAnswer = editor.findViewById(R.id.TextViewAnswer);

        // The question side uses the English entry's en_GB voice from Books.voices, which is
        // Locale.UK.
        assertSpoken(question, "cat", Locale.UK);
        assertEquals("cat", shownQuestion.getText().toString());
        assertEquals(View.INVISIBLE, shownAnswer.getVisibility());
        // With the delay key unset, the answer follows 2500 ms after the question and the next
        // word 3500 ms after the answer. These are the same waits as the setting-0 row of
        // pauseAfterEachWordFollowsTheDelaySetting.
        Books.idle(2500);
        assertSpoken(answer, "Katze", Locale.GERMANY);
        assertEquals(View.VISIBLE, shownAnswer.getVisibility());
        Books.idle(3500);
        assertSpoken(question, "dog", Locale.UK);

        // The service runs in the foreground, and its notification carries the languages and three
        // controls: play, pause and next.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("English - German", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, notification.actions.length);
        assertEquals("Pause", notification.actions[1].title.toString());
        notification.actions[1].actionIntent.send();
        // Ten seconds after Pause the answer side has still spoken only once, so pausing cancels
        // the pending steps.
        Books.idle(10000);
        assertEquals(1, shadowOf(answer).getSpokenTextList().size());
        assertTrue(editor.findViewById(R.id.ButtonPlay).isEnabled());
        assertEquals("Next", notification.actions[2].title.toString());
        // With two words, Next after "dog" wraps round to "cat".
        notification.actions[2].actionIntent.send();
        Books.idle(0);
        assertEquals("cat", shownQuestion.getText().toString());
        Books.setting("gamesettings_listenandlearn_delay", 1);
        // The new delay only reaches the service through this broadcast, which tells it to read
        // the quiz settings again.
        editor.sendBroadcast(new Intent("wordapp_vokabel_lal_refresh_quizsettings").setPackage(editor.getPackageName()));
        // While paused, the first action is Play.
        assertEquals("Play", notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        Books.idle(0);
        assertSpoken(question, "cat", Locale.UK);
        // While playing, the editor's play button is disabled.
        assertFalse(editor.findViewById(R.id.ButtonPlay).isEnabled());

        // With delay 1 the answer waits 5000 ms: at 4999 ms the second "Katze" has not been
        // spoken, and one millisecond later it has.
        Books.idle(4999);
        assertEquals(1, shadowOf(answer).getSpokenTextList().size());
        Books.idle(1);
        assertEquals(List.of("Katze", "Katze"), shadowOf(answer).getSpokenTextList());

        // Leaving the quiz with Back stops the service, and the shadow records the stop request.
        editor.onBackPressed();
        Books.idle(0);
        assertEquals(ListenAndLearnService.class.getName(),
                shadowOf(editor).getNextStoppedService().getComponent().getClassName());
        // Destroying the service shuts down both engines.
        controller.destroy();
        assertTrue(shadowOf(question).isShutdown());
        assertTrue(shadowOf(answer).isShutdown());
        // No further answer is spoken after destruction, so the count stays at 2.
        Books.idle(10000);
        assertEquals(2, shadowOf(answer).getSpokenTextList().size());
    }

    @Test
    public void aServiceStartedAgainAfterItsProcessDiedPlaysItsWords() throws Exception {
        Books.voices();
        Intent start = words(2);
        // onStartCommand is called directly to learn which restart mode the service asks for.
        int mode = Robolectric.buildService(ListenAndLearnService.class, start).create().get().onStartCommand(start, 0, 1);
        // Android starts a killed service again as its start mode asks; a sticky one gets no intent.
        ListenAndLearnService again = Robolectric.buildService(ListenAndLearnService.class).create().get();
        // The second instance gets the intent back only if the mode was redelivery; a sticky mode
        // gets null. Either way it must play the first word, "q0".
        again.onStartCommand(mode == android.app.Service.START_REDELIVER_INTENT ? start : null, android.app.Service.START_FLAG_REDELIVERY, 1);
        Books.ready(again.questionSpeaker);
        Books.ready(again.answerSpeaker);
        assertEquals("q0", shadowOf(again.questionSpeaker.tts).getLastSpokenText());
    }

    @Test
    public void pauseAfterEachWordFollowsTheDelaySetting() throws Exception {
        Books.voices();
        ListenAndLearnService service = run(words(2)).get();
        // Each row holds the setting, the wait after the question side, and the wait after the
        // answer side. For example, -1 gives 1000 then 2000 ms and 1 gives 5000 then 6000 ms, so
        // the answer side always waits 1000 ms longer.
        int[][] delays = {{-1, 1000, 2000}, {0, 2500, 3500}, {1, 5000, 6000}};
        for (int[] delay : delays) {
            Books.setting("gamesettings_listenandlearn_delay", delay[0]);
            // The service reads the delay through its quizSettings field, so a new reader is set
            // after each change.
            service.quizSettings = new QuizSettings(service);
            for (int side = 1; side <= 2; side++) {
                // The looper is drained and then every pending callback removed, so the next
                // scheduled task can only be the one scheduleNext posts.
                shadowOf(Looper.getMainLooper()).idle();
                service.handler.removeCallbacksAndMessages(null);
                // Side 1 means the question was just spoken and side 2 the answer, matching the
                // columns of the table.
                service.speakingQuestion = side == 1;
                service.scheduleNext();
                // The next task's uptime minus the current uptime is the wait scheduleNext chose.
                assertEquals(delay[side], shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                        - SystemClock.uptimeMillis());
            }
        }
    }

    @Test
    public void wrapsToTheFirstWordAndReshufflesInRandomOrder() throws Exception {
        Books.voices();
        Books.setting("quizsettings_quiz_order", 0);
        ListenAndLearnService service = run(words(12)).get();
        // Position 11 is the last of 12 words, so nextWord must wrap to 0.
        service.position = 11;
        service.nextWord();
        assertEquals(0, service.position);
        // With order 0 the wrap leaves the list as it was.
        assertEquals("q0", service.questions.get(0).toString());
        assertEquals("q11", service.questions.get(11).toString());

        // Order "2" is the random order, which reshuffles the list on wrapping.
        Books.setting("quizsettings_quiz_order", 2);
        service.quizSettings = new QuizSettings(service);
        service.position = 11;
        service.nextWord();
        assertEquals(0, service.position);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // substring(1) strips the "q", giving the word's index, e.g. "q7" gives "7". The
            // answer and note at the same position must carry the same index, so the three lists
            // are shuffled together.
            String n = service.questions.get(i).toString().substring(1);
            assertEquals("a" + n, service.answers.get(i).toString());
            assertEquals("c" + n, service.notes.get(i));
            order.add(n);
        }
        assertTrue(order.containsAll(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11")));
        // A shuffle of 12 words keeps the original order with a chance of 1 in 12!, that is 1 in
        // 479001600, so this check is practically never wrong.
        assertNotEquals(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"), order);
    }
}
