/*
 * Drives every quiz type from the editor's quiz tab through QuizDriver, on the four-card book and
 * settings that QuizDriver.book writes again for each test, and checks each run to its end.
 * Answers go in as typed text, button clicks or touches on the game surfaces. tapPiece and tapWord
 * turn the scene's own cell and word positions into touches. Most runs end on the result screen,
 * which result flattens into one string for a single comparison. A test that needs other settings
 * must write them after QuizDriver.book and before building its QuizDriver, because book
 * overwrites the quiz keys it sets.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import app.StartApp;
import app.placeholder.EmptyFragment;
import app.card.CardFlipView;
import app.card.MultipleChoiceQuizFragment;
import app.listenandlearn.ListenAndLearnQuizFragment;
import app.model.VocabFile;
import app.practice.QuizLaunchFragment;
import app.render.GameController;
import app.render.PanelView;
import app.result.QuizResultFragment;
import app.typing.TypingQuizFragment;
import app.welteno.CpwQuizFragment;
import app.welteno.WordItem;
import app.wordlist.WordListFragment;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.settings.EditPreferencesHC;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Each quiz job from the quiz tab of a book made here, to its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizJobsTest {

    /** The result screen's summary and its right and wrong lists, as one text. */
    static String result(QuizDriver d) {
        // Fails unless the quiz has already ended on the result screen, so call this only after
        // the last answer or throw.
        assertTrue(d.current() instanceof QuizResultFragment);
        StringBuilder text = new StringBuilder();
        collect(d.current().getView(), text);
        // collect leaves one space after the last text, which trim removes.
        return text.toString().trim();
    }

    /**
     * Depth-first and in child order, so the string follows the layout's order. Buttons are
     * TextViews too, which is why "OK" appears in the expected texts. Only each view's own
     * visibility is checked, not its parents'. Line breaks become spaces so each text stays on one
     * line of the result.
     */
    static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText().toString().replace('\n', ' ')).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * The expected result when dog and tree count as known and cat as missed; the flip-card and
     * catch-the-word tests share it.
     */
    static final String TWO_OF_THREE_CAT_WRONG =
            "2/3 Star the words I knew, unstar the ones I missed OK Right 2 dog Hund 1/1 tree Baum 1/1 Wrong 1 cat Katze Kater 0/1";

    @Test
    public void launchListOffersTheTypesKeepsTheDirectionAndOpensTheSettings() throws Exception {
        QuizDriver d = QuizDriver.open();
        // Checks the seven rows against the launch fragment's header and description arrays, index
        // by index; row scrolls each one into view first, because the list may not show all seven
        // at once.
        for (int i = 0; i < 7; i++) {
            assertEquals(d.activity.getString(QuizLaunchFragment.headerTextIds[i]),
                    ((TextView) d.row(i).findViewById(R.id.TextViewQuizTypeHeader)).getText().toString());
            assertEquals(d.activity.getString(QuizLaunchFragment.descriptionTextIds[i]),
                    ((TextView) d.row(i).findViewById(R.id.TextViewQuizTypeDetails)).getText().toString());
        }
        RadioButton back = d.activity.findViewById(R.id.RadioButtonLang1toLang0);
        assertEquals("German → English", back.getText().toString());
        back.performClick();
        // Destroying the activity and opening the same book file again shows that the chosen
        // direction survives without saved instance state.
        d.controller.pause().stop().destroy();

        d = new QuizDriver(StartApp.openBook(QuizDriver.bookFile()));
        assertTrue(((RadioButton) d.activity.findViewById(R.id.RadioButtonLang1toLang0)).isChecked());
        d.start(0);
        // With the direction reversed, the first card "dog" is asked by its German side.
        assertEquals("Hund", ((TextView) d.current().getView().findViewById(R.id.TextViewQuestion)).getText());
        d.activity.onBackPressed();
        StartApp.settle();

        d.click(d.activity.getString(R.string.quiz_start_settings));
        Intent settings = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(EditPreferencesHC.class.getName(), settings.getComponent().getClassName());

        // Row 6 is listen-and-learn; with no speech settings written, it shows the missing-speech
        // dialog and leaves the empty placeholder in place.
        d.start(6);
        assertEquals(d.activity.getString(R.string.quiz_listenandlearn_missing_speech), d.closeDialog());
        assertTrue(d.current() instanceof EmptyFragment);
    }

    @Test
    public void wordsMarkedInTheListAreNoticedAndAloneAsked() throws Exception {
        QuizDriver d = QuizDriver.open();
        TextView notice = d.activity.findViewById(R.id.TextViewLauncherWordsSelectedInfo);
        assertEquals(View.GONE, notice.getVisibility());
        WordListFragment list = (WordListFragment) d.activity.pageAdapter.fragments.get(0);
        d.activity.pager.setCurrentItem(0);
        // The list starts at the top, so child 3 is the fourth card, "tree"; the long click marks
        // it.
        list.listView.getChildAt(3).performLongClick();
        d.activity.pager.setCurrentItem(2);
        StartApp.settle();
        notice = d.activity.findViewById(R.id.TextViewLauncherWordsSelectedInfo);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(d.activity.getString(R.string.quiz_start_words_selected_info) + " "
                + d.activity.getString(R.string.quiz_start_words_selected_info_stars), notice.getText().toString());
        d.start(0);
        d.answer("Baum");
        // Only the marked card is asked, so one right answer gives 1/1.
        assertEquals("1/1 Star the words I knew, unstar the ones I missed OK Right 1 tree Baum 1/1", result(d));
    }

    @Test
    public void writtenQuizCountsRightPartlyRightAndWrongAnswers() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(0);
        d.answer("Hund");
        assertNull(d.closeDialog());
        // Lower-case "katze" still counts as right for cat, and the dialog then lists both of its
        // answers.
        d.answer("katze");
        assertEquals("All the right answers are:\n\nKatze\n\nKater", d.closeDialog());
        // A near miss counts as wrong, and the dialog shows the right answer next to the typed
        // one.
        d.answer("Bam");
        assertEquals("The right answer is:\n\nBaum\n\nYou answered:\n\nBam", d.closeDialog());
        assertEquals("2/3 Star the words I knew, unstar the ones I missed OK Right 2 cat Katze Kater 1/1 dog Hund 1/1"
                + " Wrong 1 tree Baum 0/1", result(d));
    }

    @Test
    public void flashCardsShowTheAnswerGoOnAndSkipToTheEnd() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(1);
        TextView main = d.current().getView().findViewById(R.id.TextViewFlashCardMainText);
        assertEquals("dog", main.getText().toString());
        d.click(d.activity.getString(R.string.quiz_flash_card_show_answer));
        assertEquals("Hund", main.getText().toString());
        d.click(d.activity.getString(R.string.general_next));
        assertEquals("cat", main.getText().toString());
        // Skip moves from cat to tree without showing cat's answer.
        d.click(d.activity.getString(R.string.quiz_flash_card_skip));
        assertEquals("tree", main.getText().toString());
        d.click(d.activity.getString(R.string.quiz_flash_card_show_answer));
        d.click(d.activity.getString(R.string.general_next));
        // Nothing was scored, so the quiz ends back on the quiz tab.
        assertTrue(d.current() instanceof EmptyFragment);
        assertEquals(View.VISIBLE, d.activity.pagesLayout.getVisibility());
    }

    @Test
    public void cardsAreTurnedAndThrownLeftWhenKnownRightWhenNot() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(2);
        MultipleChoiceQuizFragment quiz = (MultipleChoiceQuizFragment) d.current();
        // surfaceChanged gives the GL renderer the view's size, which the touch positions below
        // rely on.
        View surface = quiz.rootView.findViewById(R.id.GLSurfaceViewQuizGame);
        d.surfaceChanged(surface);
        float w = surface.getWidth();
        float y = surface.getHeight() / 2f;
        boolean[] known = {true, false, true};
        // The loop takes dog, cat and tree in file order; house is starred and so left out. known
        // marks cat alone as not known, which gives two of three.
        for (int card = 0; card < 3; card++) {
            d.frames(40);
            assertEquals(new String[] {"dog", "cat", "tree"}[card], quiz.gameState.topCard().frontLines[0]);
            // Turning the card shows its back.
            d.touch(surface, MotionEvent.ACTION_DOWN, w * 0.2f, y);
            for (int i = 1; i <= 5; i++) {
                d.touch(surface, MotionEvent.ACTION_MOVE, w * (0.2f + 0.12f * i), y);
                d.frames(1);
            }
            d.touch(surface, MotionEvent.ACTION_UP, w * 0.8f, y);
            d.frames(60);
            assertTrue(quiz.gameState.answerTipShown);
            // A known card goes from 0.8 to 0.2 of the width (thrown left), an unknown one from
            // 0.2 to 0.8 (thrown right).
            float from = known[card] ? 0.8f : 0.2f;
            d.touch(surface, MotionEvent.ACTION_DOWN, w * from, y);
            d.touch(surface, MotionEvent.ACTION_MOVE, w * 0.5f, y);
            d.frames(1);
            d.touch(surface, MotionEvent.ACTION_UP, w * (1 - from), y);
            StartApp.settle();
        }
        assertEquals(TWO_OF_THREE_CAT_WRONG, result(d));
    }

    /** Taps the cell that holds the piece; returns false when no active cell does. */
    static boolean tapPiece(QuizDriver d, View surface, GameController game, String piece) {
        // The scene has five cells; pipBounds holds each cell's box on the panel, and the touch
        // lands at its centre.
        for (int i = 0; i < 5; i++) {
            if (game.cells[i].active && piece.equals(game.cells[i].label)) {
                geometry.Box box = ((PanelView) game.renderer).pipBounds[i];
                d.touch(surface, MotionEvent.ACTION_DOWN, box.left + box.width / 2, box.top + box.height / 2);
                // Thirty frames let the scene take in the tap before the next piece is looked up.
                d.frames(30);
                return true;
            }
        }
        return false;
    }

    @Test
    public void typingBuildsTheAnswerFromItsPieces() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(3);
        GameController game = ((TypingQuizFragment) d.current()).gameState;
        View surface = d.current().getView().findViewById(R.id.SurfaceViewQuizGame);
        d.frames(30);
        // The pieces of "Hund" are tapped in order; a piece not on an active cell makes the
        // assertion fail.
        for (String piece : new String[] {"H", "u", "n", "d"}) {
            assertTrue(tapPiece(d, surface, game, piece));
        }
        d.frames(30);
        for (String piece : new String[] {"K", "a", "t", "z", "e"}) {
            assertTrue(tapPiece(d, surface, game, piece));
        }
        d.frames(30);
        assertEquals("All the right answers are:\n\nKatze\n\nKater", d.closeDialog());
        d.frames(30);
        // After "B", the piece "u" does not go on to "Baum"; the dialog that follows shows only
        // the right answer.
        assertTrue(tapPiece(d, surface, game, "B"));
        assertTrue(tapPiece(d, surface, game, "u"));
        assertEquals("The right answer is:\n\nBaum", d.closeDialog());
        assertEquals("2/3 Star the words I knew, unstar the ones I missed OK Right 2 cat Katze Kater 1/1 dog Hund 1/1"
                + " Wrong 1 tree Baum 0/1", result(d));
    }

    /** Taps the first moving word that the test accepts, once it is wholly on the screen. */
    static void tapWord(QuizDriver d, View surface, CpwQuizFragment quiz, boolean right) {
        // Words count as right when their text is one of the current card's answers. right picks
        // which kind the caller wants.
        java.util.List<String> answers = java.util.Arrays.asList(quiz.quiz.currentAnswer().texts);
        // Waits up to 1000 frames for a measured word of the wanted kind to lie wholly inside the
        // surface, with x above 0 and endX below the width. If none does, it returns without a
        // touch.
        for (int frame = 0; frame < 1000; frame++) {
            for (WordItem word : quiz.gameState.wordItems) {
                if (word.measured && answers.contains(word.text) == right && word.x > 0 && word.endX < surface.getWidth()) {
                    // The touch goes to the middle of the word, between x and endX across and
                    // between rowTop and textY down.
                    d.touch(surface, MotionEvent.ACTION_DOWN, (word.x + word.endX) / 2, (word.rowTop + word.textY) / 2);
                    d.frames(2);
                    return;
                }
            }
            d.frames(1);
        }
    }

    @Test
    public void catchTheWordTakesTheTappedWordAtTheChosenSpeed() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(4);
        CpwQuizFragment quiz = (CpwQuizFragment) d.current();
        View surface = quiz.getView().findViewById(R.id.SurfaceViewQuizGame);
        // The speed menu sets the scene's speed to 150 at once and stores it as the string "150"
        // under the speed setting.
        assertTrue(shadowOf(d.activity).clickMenuItem(R.id.menu_quiz_speed_very_fast));
        assertEquals(150, quiz.gameState.speed);
        assertEquals("150", PreferenceManager.getDefaultSharedPreferences(d.activity).getString("gamesettings_ctw_speed", ""));
        d.frames(2);
        // The tip to catch a word appears as a toast within the first two frames.
        assertEquals(d.activity.getString(R.string.quiz_cpw_tip_catch_word), ShadowToast.getTextOfLatestToast());
        tapWord(d, surface, quiz, true);
        // Tapping a word that is not an answer for cat makes cat wrong, and its dialog begins with
        // both right answers.
        tapWord(d, surface, quiz, false);
        assertTrue(d.closeDialog().startsWith("The right answer is:\n\nKatze\n\nKater"));
        tapWord(d, surface, quiz, true);
        // Three hundred frames give the last word time to finish before the result screen is read.
        d.frames(300);
        assertEquals(TWO_OF_THREE_CAT_WRONG, result(d));
    }

    @Test
    public void listeningQuizTakesTypedAnswers() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(5);
        assertNotNull(StartApp.find(d.screen(), d.activity.getString(R.string.quiz_listening_repeat)));
        d.answer("Hund");
        // "Kater", cat's second answer, still counts as right; the dialog it brings is closed
        // without checking its text.
        d.answer("Kater");
        d.closeDialog();
        d.answer("Baum");
        assertEquals("3/3 Star the words I knew, unstar the ones I missed OK Right 3 cat Katze Kater 1/1 dog Hund 1/1"
                + " tree Baum 1/1", result(d));
    }

    @Test
    public void listenAndLearnOpensWhenBothLanguagesCanBeSpoken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the speech settings file with an entry for each of the book's two languages, so
        // the book can be spoken both ways.
        try (FileOutputStream out = context.openFileOutput("speaksettings", Context.MODE_PRIVATE)) {
            out.write(("# SpeakSettings 1.00\r\nenglish\r\nDEFAULT_ENGINE\r\n\r\nen_GB\r\n2\r\n"
                    + "german\r\nDEFAULT_ENGINE\r\n\r\nde_DE\r\n2\r\n").getBytes("UTF-8"));
        }
        QuizDriver d = QuizDriver.open();
        d.start(6);
        assertTrue(d.current() instanceof ListenAndLearnQuizFragment);
        // Opening listen-and-learn also starts a service, which Robolectric records.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void resultUpdatesTheStarsWithOneUndoAndAsksForARatingAfterAPerfectQuiz() throws Exception {
        // The counter of perfect quizzes starts at 0, so the second quiz below triggers the rating
        // request.
        RuntimeEnvironment.getApplication().getSharedPreferences("ratingsuggestion", Context.MODE_PRIVATE)
                .edit().putInt("counter", 0).commit();
        QuizDriver.book();
        // Starred words are asked too.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("quizsettings_include_flag_setting", "100").commit();
        QuizDriver d = new QuizDriver(StartApp.openBook(QuizDriver.bookFile()));
        d.start(0);
        d.answer("Hund");
        d.answer("Kater");
        d.closeDialog();
        // "Hause" misses the starred house, and "Kater" earlier counts as right.
        d.answer("Hause");
        d.closeDialog();
        d.answer("Baum");
        // Kept before the result is confirmed, so the same book object can be checked after the
        // update and after the undo.
        VocabFile book = d.activity.getBook();
        ((CheckBox) d.current().getView().findViewById(R.id.CheckBoxUpdateStars)).setChecked(true);
        d.current().getView().findViewById(R.id.ButtonOk).performClick();
        StartApp.settle();
        // The words known are starred, the starred word missed loses its star, in one undo step.
        assertEquals("[true, true, false, true]", stars(book));
        assertEquals(1, book.undoHistory.size());
        assertTrue(d.current() instanceof EmptyFragment);
        // Not perfect: no rating request.
        assertNull(d.closeDialog());
        d.activity.pager.setCurrentItem(0);
        d.click(d.activity.getString(R.string.word_list_undo));
        // One undo restores the stars of all four cards, since the update was saved as one step.
        assertEquals("[false, false, true, false]", stars(book));

        // A perfect quiz asks for a rating when the count of perfect quizzes is at 0.
        d.activity.pager.setCurrentItem(2);
        d.start(0);
        // null stands for closing the dialog that "Katze" brings, which lists both of cat's
        // answers, before the next answer.
        for (String answer : new String[] {"Hund", "Katze", null, "Haus", "Baum"}) {
            if (answer == null) {
                d.closeDialog();
            } else {
                d.answer(answer);
            }
        }
        d.current().getView().findViewById(R.id.ButtonOk).performClick();
        StartApp.settle();
        assertEquals(d.activity.getString(R.string.rate_request_message), d.closeDialog());
        // The perfect quiz raised the counter from 0 to 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("ratingsuggestion", Context.MODE_PRIVATE)
                .getInt("counter", -1));
    }

    @Test
    public void resultScreenWithoutAQuizClosesOnOkWithTheBoxTicked() throws Exception {
        QuizDriver d = QuizDriver.open();
        // Opens the result screen directly, with no quiz behind it, on the back stack.
        d.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.FragmentMain, new QuizResultFragment()).addToBackStack(null).commit();
        StartApp.settle();
        ((CheckBox) d.current().getView().findViewById(R.id.CheckBoxUpdateStars)).setChecked(true);
        d.current().getView().findViewById(R.id.ButtonOk).performClick();
        StartApp.settle();
        assertFalse(d.current() instanceof QuizResultFragment);
    }

    /**
     * Reads the star of each card from its side 0 in book order; Arrays.toString gives the "[true,
     * false, ...]" form compared above.
     */
    static String stars(VocabFile book) {
        boolean[] stars = new boolean[book.words.size()];
        for (int i = 0; i < stars.length; i++) {
            stars[i] = book.words.get(i).sides[0].alternate;
        }
        return java.util.Arrays.toString(stars);
    }

    @Test
    public void quizGoesOnWhereItWasAfterTheActivityIsRecreated() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(0);
        d.answer("Hund");
        // On recreate Robolectric keeps the same controller, so a new driver wraps it to find the
        // new activity's views and tabs.
        d.controller.recreate();
        StartApp.settle();
        d = new QuizDriver(d.controller);
        assertEquals("cat", ((TextView) d.current().getView().findViewById(R.id.TextViewQuestion)).getText().toString());
        d.answer("Katze");
        d.closeDialog();
        // A new process gets the quiz back from the saved "quizdata".
        android.os.Bundle saved = new android.os.Bundle();
        // Saves the state into a bundle, then ends this activity completely; the new activity gets
        // only that bundle and the same intent.
        d.controller.pause().saveInstanceState(saved).stop().destroy();
        d = new QuizDriver(org.robolectric.Robolectric.buildActivity(com.zallalio.vokabel.editor.VokabelEditorActivity.class,
                d.activity.getIntent()).setup(saved));
        StartApp.settle();
        assertEquals("tree", ((TextView) d.current().getView().findViewById(R.id.TextViewQuestion)).getText().toString());
        // Both answers before the restart were right, so the count shown carries over as 2/2.
        assertEquals("2/2", ((TextView) d.current().getView().findViewById(R.id.TextViewAnswerResult)).getText().toString());
        d.answer("Bam");
        d.closeDialog();
        assertTrue(result(d).startsWith("2/3"));
    }

    @Test
    public void aChangedSettingIsHonouredByTheNextQuiz() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.click(d.activity.getString(R.string.quiz_start_settings));
        // The extra makes the settings activity open its quiz settings page directly.
        Intent intent = shadowOf(d.activity).getNextStartedActivity()
                .putExtra(EditPreferencesHC.EXTRA_SHOW_FRAGMENT, EditPreferencesHC.QuizSettingsFragment.class.getName());
        org.robolectric.android.controller.ActivityController<EditPreferencesHC> settings =
                org.robolectric.Robolectric.buildActivity(EditPreferencesHC.class, intent).setup();
        StartApp.settle();
        android.preference.PreferenceFragment screen =
                (android.preference.PreferenceFragment) settings.get().getFragmentManager().getFragments().get(0);
        android.widget.ListView list = screen.getListView();
        // Searches the preference list for the case-check entry by identity and clicks it, which
        // toggles it.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == screen.findPreference("quizsettings_correcting_checkcase")) {
                list.performItemClick(null, i, i);
            }
        }
        settings.pause().stop().destroy();
        d.start(0);
        d.answer("hund");
        // With the toggled case check, lower-case "hund" now counts as wrong and is shown back as
        // typed.
        assertEquals("The right answer is:\n\nHund\n\nYou answered:\n\nhund", d.closeDialog());
    }
}
