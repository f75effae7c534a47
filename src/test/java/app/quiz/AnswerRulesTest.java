/*
 * Drives QuizBaseFragment.checkAnswer on the written quiz's screen, opened once per test by
 * QuizDriver and then reused. quiz() gives that screen a fresh QuizSession, varying the requiz
 * mode, whether all answers are needed, the checking mode and case checking. check() then answers
 * and reports the counts with the card asked next, while the dialog test answers through the
 * driver and reads the dialog it closes.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import app.base.QuizBaseFragment;
import app.model.QuizSession;
import app.settings.QuizSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer rules of QuizBaseFragment.checkAnswer, on the written quiz's screen. */
@RunWith(RobolectricTestRunner.class)
public class AnswerRulesTest {

    QuizDriver driver;
    QuizBaseFragment screen;

    /**
     * A quiz of dog, cat (Katze * Kater) and tree in file order on the open screen: requiz 1 goes
     * on, 2 asks the same card again, 3 queues wrong cards for repeat rounds.
     */
    QuizSession quiz(int requiz, boolean needAll, int checkMode, boolean checkCase) throws Exception {
        // The driver and screen are made on the first call and kept, so later sessions in the same
        // test reuse the open screen.
        if (driver == null) {
            driver = QuizDriver.open();
            driver.start(0);
            screen = (QuizBaseFragment) driver.current();
        }
        // One round over the whole book, side 0 asked, in file order.
        QuizSession quiz = new QuizSession(driver.activity.getBook(), 1, 0, requiz, 1, -1, true, 1, needAll, 3, 0,
                checkMode, checkCase, null);
        screen.setQuiz(quiz);
        return quiz;
    }

    /** Right and wrong counts and the card now asked, after the answer. */
    String check(QuizSession quiz, String answer) {
        screen.checkAnswer(answer, false);
        return quiz.correct + "/" + quiz.wrong + " " + quiz.getCurrentCard().sides[0];
    }

    @Test
    public void caseCountsOnlyWhenChecked() throws Exception {
        // Case is ignored unless checkCase is set: hUND counts as right, but with checking on hund
        // is wrong and requiz 1 moves on to cat.
        assertEquals("1/0 cat", check(quiz(1, false, 1, false), "hUND"));
        QuizSession quiz = quiz(1, false, 1, true);
        assertEquals("0/1 cat", check(quiz, "hund"));
        assertEquals("1/1 tree", check(quiz, "Katze"));
    }

    @Test
    public void charactersCountByTheCheckingMode() throws Exception {
        // 1: every character, 2: letters only, 3: letters and spaces
        assertEquals("0/1 cat", check(quiz(1, false, 1, false), "Hund!"));
        assertEquals("1/0 cat", check(quiz(1, false, 2, false), "Hu-nd !"));
        assertEquals("0/1 cat", check(quiz(1, false, 3, false), "Hu nd"));
        assertEquals("1/0 cat", check(quiz(1, false, 3, false), "Hund!"));
        // Bracketed notes may be typed or left out; every typed part must be right.
        QuizSession quiz = quiz(1, false, 1, false);
        // Card 0's answer gets a bracketed note.
        quiz.deck.words.set(0, new app.model.Card("dog", "Hund [animal]", false, false, ""));
        assertEquals("1/0 cat", check(quiz, "Hund"));
        // Hund is no answer for cat, so the entry is wrong even though Katze is right.
        assertEquals("1/1 tree", check(quiz, "Katze * Hund"));
    }

    @Test
    public void severalAnswersAreAskedForOnlyWhenAllAreNeeded() throws Exception {
        QuizSession quiz = quiz(1, false, 1, false);
        // Without needAll, one of cat's answers is enough.
        check(quiz, "Hund");
        assertEquals("2/0 tree", check(quiz, "Kater"));
        quiz = quiz(1, true, 1, false);
        check(quiz, "Hund");
        // With needAll, Kater alone keeps cat asked and the status counts what is missing; Kater
        // again changes nothing, and Katze completes it.
        assertEquals("1/0 cat", check(quiz, "Kater"));
        assertEquals("1 of 2 answers still missing", screen.multipleAnswersStatus.getText().toString());
        assertEquals("1/0 cat", check(quiz, "Kater"));
        assertEquals("2/0 tree", check(quiz, "Katze"));
        quiz = quiz(1, true, 1, false);
        check(quiz, "Hund");
        // Both answers in one entry complete the card at once.
        assertEquals("2/0 tree", check(quiz, "Kater * Katze"));
    }

    @Test
    public void theRightAnswerIsShownAsTheSettingsSay() throws Exception {
        quiz(1, false, 1, false);
        // A wrong answer shows the right one with what was typed; Kater is right, but since cat
        // has two answers, both are shown.
        driver.answer("Hunt");
        assertEquals("The right answer is:\n\nHund\n\nYou answered:\n\nHunt", driver.closeDialog());
        driver.answer("Kater");
        assertEquals("All the right answers are:\n\nKatze\n\nKater", driver.closeDialog());
        // With both settings off no dialog appears; the settings are rebuilt so the screen reads
        // the committed values.
        PreferenceManager.getDefaultSharedPreferences(driver.activity).edit()
                .putBoolean("quizsettings_correcting_showanswer", false)
                .putString("quizsettings_multiple_answers_checking", "0").commit();
        screen.settings = new QuizSettings(driver.activity);
        quiz(1, false, 1, false);
        driver.answer("Hunt");
        assertNull(driver.closeDialog());
        driver.answer("Kater");
        assertNull(driver.closeDialog());
    }

    @Test
    public void wrongCardsAreAskedAgainByTheRequizMode() throws Exception {
        // Requiz 2 keeps dog asked after the wrong Hunt until it is answered right.
        QuizSession quiz = quiz(2, false, 1, false);
        assertEquals("0/1 dog", check(quiz, "Hunt"));
        assertEquals("1/1 cat", check(quiz, "Hund"));

        // Requiz 3 moves on and queues wrong cards: dog and tree make repeat 1, and tree, wrong
        // again, makes repeat 2 alone.
        quiz = quiz(3, false, 1, false);
        check(quiz, "Hunt");
        check(quiz, "Katze");
        assertEquals("1/2 dog", check(quiz, "Bäume"));
        assertEquals("Word 1 of 2, round 1 of 1, repeat 1", screen.quizPositionText.getText().toString());
        check(quiz, "Hund");
        assertEquals("2/3 tree", check(quiz, "Bäume"));
        assertEquals("Word 1 of 1, round 1 of 1, repeat 2", screen.quizPositionText.getText().toString());
        // The right answer in the last repeat round ends the quiz.
        screen.checkAnswer("Baum", false);
        assertEquals(true, quiz.isFinished());
    }
}
