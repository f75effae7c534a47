/*
 * Checks which sound the written quiz plays for an answer when several answers are accepted. With
 * checking mode 2, one alternative plays the partly-right sound, the other one given after it
 * plays the right sound, and an unknown word plays the wrong sound. With the right-answer sound
 * switched off, neither the partly-right nor the right sound plays, while the wrong sound still
 * does. answer types a text and presses OK, and sounds reads the editor's SoundPool through its
 * shadow.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class QuizSoundTest {

    static void answer(VokabelEditorActivity editor, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.EditTextAnswer)).setText(text);
        editor.findViewById(R.id.ButtonOk).performClick();
        // The click's posted work has to run before the played sounds are checked.
        Books.idle(0);
    }

    static ShadowSoundPool sounds(VokabelEditorActivity editor) {
        return shadowOf(editor.soundHelper.pool);
    }

    @Test
    public void answersSoundRightPartlyRightOrWrong() throws Exception {
        Books.setting("quizsettings_multiple_answers_checking", 2);
        // " * " separates alternative answers, so "Hund" and "Köter" are both accepted.
        VokabelEditorActivity editor = Books.open(Books.book("dog", "Hund * Köter")).get();
        Books.startQuiz(editor, 0);

        answer(editor, "Hund");
        assertTrue(sounds(editor).wasResourcePlayed(R.raw.sound_partly_right));
        // One alternative alone is not yet fully right.
        assertFalse(sounds(editor).wasResourcePlayed(R.raw.sound_right));
        answer(editor, "Köter");
        assertTrue(sounds(editor).wasResourcePlayed(R.raw.sound_right));
        assertFalse(sounds(editor).wasResourcePlayed(R.raw.sound_wrong));
        answer(editor, "Katze");
        assertTrue(sounds(editor).wasResourcePlayed(R.raw.sound_wrong));
    }

    @Test
    public void partlyRightFollowsTheRightAnswerSetting() throws Exception {
        Books.setting("quizsettings_multiple_answers_checking", 2);
        Books.setting("quizsettings_sound_if_right", false);
        VokabelEditorActivity editor = Books.open(Books.book("dog", "Hund * Köter")).get();
        Books.startQuiz(editor, 0);

        answer(editor, "Hund");
        answer(editor, "Köter");
        answer(editor, "Katze");
        // The sum is zero only if neither sound was ever played, so the partly-right sound follows
        // the right-answer setting.
        assertEquals(0, sounds(editor).getResourcePlaybacks(R.raw.sound_partly_right).size()
                + sounds(editor).getResourcePlaybacks(R.raw.sound_right).size());
        assertTrue(sounds(editor).wasResourcePlayed(R.raw.sound_wrong));
    }
}
