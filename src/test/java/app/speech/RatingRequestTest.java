/*
 * Checks the request to rate the app, shown after a written quiz answered fully right. Its state
 * lives in the "ratingsuggestion" preferences, as "counter" and "enabled". playQuiz plays the
 * one-word quiz to its result page, dismissing any wrong-answer dialog on the way, and then
 * confirms the result. request returns the dialog tagged "dialog", or null if there is none. Yes
 * opens the store page and ends the requests. No keeps them and counts on, asking again on every
 * tenth perfect quiz. The neutral button ends them without opening the store, and Yes without a
 * store app only logs the failure.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.result.QuizResultFragment;
import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RatingRequestTest {

    static SharedPreferences kept() {
        return Books.context().getSharedPreferences("ratingsuggestion", Context.MODE_PRIVATE);
    }

    /** Plays the written quiz of the one-word book to its end, the last answer given repeated. */
    static void playQuiz(VokabelEditorActivity editor, String... answers) throws Exception {
        Books.startQuiz(editor, 0);
        // The loop stops at the result page or after 10 answers, so a quiz that never finishes
        // cannot hang the test.
        for (int i = 0; i < 10 && !(editor.getSupportFragmentManager().findFragmentById(R.id.FragmentMain)
                instanceof QuizResultFragment); i++) {
            // Math.min repeats the last answer given, e.g. ("Katze", "Hund") answers Katze, then
            // Hund for every later step.
            QuizSoundTest.answer(editor, answers[Math.min(i, answers.length - 1)]);
            // A wrong answer shows a dialog tagged "dialog", and its positive button must be
            // pressed before the quiz goes on.
            DialogFragment wrong = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog");
            if (wrong != null) {
                ((AlertDialog) wrong.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Books.idle(0);
            }
        }
        // OK on the result page ends the quiz; this is the moment the request may appear.
        editor.findViewById(R.id.ButtonOk).performClick();
        Books.idle(0);
    }

    static AlertDialog request(VokabelEditorActivity editor) {
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog");
        // Null when no dialog is showing, so tests can assert that no request appeared.
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    @Test
    public void yesAfterAPerfectQuizOpensTheStoreAndEndsTheRequests() throws Exception {
        // Counter 0 makes the first perfect quiz ask.
        kept().edit().putInt("counter", 0).commit();
        VokabelEditorActivity editor = Books.open(Books.book("dog", "Hund")).get();
        playQuiz(editor, "Hund");

        AlertDialog request = request(editor);
        assertEquals("Yes", request.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Books.idle(0);
        // The default true means this passes only if false was actually stored.
        assertFalse(kept().getBoolean("enabled", true));
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zallalio.vokabel", store.getDataString());
    }

    @Test
    public void asksOnEveryTenthPerfectQuizUntilNever() throws Exception {
        kept().edit().putInt("counter", 0).commit();
        ActivityController<VokabelEditorActivity> controller = Books.open(Books.book("dog", "Hund"));
        VokabelEditorActivity editor = controller.get();
        playQuiz(editor, "Hund");
        request(editor).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Books.idle(0);
        // Here the default is false, so the check passes only if enabled was stored as true.
        assertTrue(kept().getBoolean("enabled", false));
        // No moves the counter from 0 to 1.
        assertEquals(1, kept().getInt("counter", 0));

        // The next perfect quiz only counts up, to 2.
        playQuiz(editor, "Hund");
        assertNull(request(editor));
        // A quiz with a wrong first answer is not perfect: it asks nothing and leaves the counter
        // at 2.
        playQuiz(editor, "Katze", "Hund");
        assertNull(request(editor));
        assertEquals(2, kept().getInt("counter", 0));

        // The counter is changed only while the editor is paused.
        controller.pause();
        kept().edit().putInt("counter", 9).commit();
        controller.resume();
        // Starting from 9, the first perfect quiz shows nothing and the second one asks, so
        // requests come every tenth perfect quiz.
        playQuiz(editor, "Hund");
        assertNull(request(editor));
        playQuiz(editor, "Hund");
        // The neutral button disables the requests without starting any activity.
        request(editor).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Books.idle(0);
        assertFalse(kept().getBoolean("enabled", true));
        assertNull(shadowOf(editor).getNextStartedActivity());

        controller.pause();
        // Even with the counter back at 0, which asked at the start, a disabled request never
        // returns.
        kept().edit().putInt("counter", 0).commit();
        controller.resume();
        playQuiz(editor, "Hund");
        assertNull(request(editor));
    }

    @Test
    public void yesWithoutAStoreAppIsOnlyLogged() throws Exception {
        kept().edit().putInt("counter", 0).commit();
        // With activity checking on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        VokabelEditorActivity editor = Books.open(Books.book("dog", "Hund")).get();
        playQuiz(editor, "Hund");
        request(editor).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Books.idle(0);
        // Requests are disabled even though the store could not be opened.
        assertFalse(kept().getBoolean("enabled", true));
        assertFalse(editor.isFinishing());
        boolean logged = false;
        // The failure must appear under the "Editor" log tag with the exception attached, and the
        // editor stays open.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Editor")) {
            logged |= item.throwable instanceof ActivityNotFoundException;
        }
        assertTrue(logged);
    }
}
