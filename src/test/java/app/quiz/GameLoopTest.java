package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import app.StartApp;
import app.card.FlipCard;
import app.card.MultipleChoiceQuizFragment;
import app.game.GameRenderer;
import app.model.Card;
import app.typing.TypingQuizFragment;
import app.welteno.CpwQuizFragment;
import app.welteno.WordItem;

import com.zallalio.utilities.game.rendering.GameBaseSurfaceView;
import com.zallalio.vokabel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import syrizo.TextParticle;

/** The game scenes on their game loop, and the touches they take. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLoopTest {

    @Test
    public void theGameThreadRunsTheSceneWhileTheSurfaceExists() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(3);
        TypingQuizFragment quiz = (TypingQuizFragment) d.current();
        GameBaseSurfaceView surface = quiz.getView().findViewById(R.id.SurfaceViewQuizGame);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Thread loop = surface.gameThread;
        assertNotNull(loop);
        for (int i = 0; i < 100 && quiz.gameState.selection == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("Hund", quiz.gameState.selection.word);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertNull(surface.gameThread);
        assertTrue(!loop.isAlive());
    }

    @Test
    public void aTapBeforeTheFirstDrawIsIgnored() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(3);
        TypingQuizFragment quiz = (TypingQuizFragment) d.current();
        quiz.gameState.update(true);
        d.touch(quiz.getView().findViewById(R.id.SurfaceViewQuizGame), MotionEvent.ACTION_DOWN, 100, 300);
        quiz.gameState.update(true);
        assertEquals("", quiz.gameState.selection.text);
    }

    /** Drags the top card sideways across the middle of the surface, from one fraction of its width to another. */
    static void drag(QuizDriver d, View surface, float from, float to) {
        float y = surface.getHeight() / 2f;
        d.touch(surface, MotionEvent.ACTION_DOWN, surface.getWidth() * from, y);
        for (int i = 1; i <= 5; i++) {
            d.touch(surface, MotionEvent.ACTION_MOVE, surface.getWidth() * (from + (to - from) * i / 5), y);
            d.frames(1);
        }
        d.touch(surface, MotionEvent.ACTION_UP, surface.getWidth() * to, y);
        d.frames(60);
    }

    @Test
    public void aCardIsThrownOnlyOnceItsBackWasSeenAndANotKnownCardMayComeBack() throws Exception {
        // Ask the same word again until it is right; no instructions.
        QuizDriver.book();
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("quizsettings_requiz_mode", "-1")
                .putBoolean("gamesettings_flashcard3d_instructions", false).commit();
        QuizDriver d = new QuizDriver(StartApp.openBook(QuizDriver.bookFile()));
        d.start(2);
        MultipleChoiceQuizFragment quiz = (MultipleChoiceQuizFragment) d.current();
        View surface = quiz.getView().findViewById(R.id.GLSurfaceViewQuizGame);
        d.surfaceChanged(surface);
        d.frames(40);
        FlipCard dog = quiz.gameState.topCard();
        // A long drag on a card whose back was not seen only turns it.
        drag(d, surface, 0.9f, 0.1f);
        assertEquals(2, dog.state);
        assertEquals(0, quiz.quiz.correct + quiz.quiz.wrong);
        // A touch that does not move is a tap, which leaves the card where it is.
        float angle = dog.angle;
        drag(d, surface, 0.5f, 0.5f);
        assertEquals(angle % 360, dog.angle % 360, 0f);
        assertTrue(quiz.gameState.answerTipShown);
        // Thrown to the right: not known, and the same word comes again on a new card.
        drag(d, surface, 0.2f, 0.9f);
        assertEquals(3, dog.state);
        assertEquals(1, quiz.quiz.wrong);
        d.frames(40);
        assertEquals("dog", quiz.gameState.topCard().frontLines[0]);
        assertTrue(quiz.gameState.topCard() != dog);
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewGlSurfaceStopsTheGameThreadThatWaitsForAFrame() throws Exception {
        QuizDriver d = QuizDriver.open();
        d.start(2);
        GameRenderer renderer = ((MultipleChoiceQuizFragment) d.current()).renderer;
        renderer.onSurfaceCreated(QuizDriver.gl(), null);
        while (renderer.frameReady) {
            Thread.sleep(10);
        }
        // The GL thread gets a new surface while the game thread waits for its frame.
        Thread glThread = new Thread(() -> renderer.onSurfaceCreated(QuizDriver.gl(), null));
        glThread.start();
        glThread.join(5000);
        assertFalse(glThread.isAlive());
        renderer.stopThreads();
    }

    /** The catch-the-word game on the book whose first card has the given sides, after two frames. */
    static CpwQuizFragment catchTheWord(String question, String answer) throws Exception {
        QuizDriver d = QuizDriver.open();
        d.activity.getBook().words.set(0, new Card(question, answer, false, false, ""));
        d.start(4);
        d.frames(2);
        return (CpwQuizFragment) d.current();
    }

    @Test
    public void aRightToLeftQuestionWithADirectionMarkKeepsItsWidthsInOrder() throws Exception {
        // The mark comes first in the text and so last in the reversed slots.
        float[] widths = catchTheWord("\u200f\u05e9\u05dc\u05d5\u05dd", "Frieden").gameState.drawer.layouts[0].widths;
        assertEquals(0f, widths[4], 0f);
        assertTrue(widths[0] > widths[1]);
    }

    @Test
    public void aRightToLeftWordBurstsIntoLettersAtTheirPlaces() throws Exception {
        CpwQuizFragment quiz = catchTheWord("dog", "\u05e9\u05dc\u05d5\u05dd");
        WordItem word = quiz.gameState.wordItems.get(0);
        java.util.ArrayList<TextParticle> letters = new java.util.ArrayList<>();
        quiz.gameState.drawer.addTextItems(letters, word);
        // The last letter is the leftmost, so the next one starts after its width.
        assertEquals(word.charWidths[3], letters.get(1).posX - letters.get(0).posX, 0.01f);
    }
}
