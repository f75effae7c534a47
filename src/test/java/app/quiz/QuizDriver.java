package app.quiz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.StartApp;
import app.practice.QuizLaunchFragment;
import app.game.GameBaseFragment;
import app.model.Card;
import app.model.VocabFile;

import com.google.android.material.tabs.TabLayout;
import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the editor's quiz tab as a user would, on a book made for the test. */
final class QuizDriver {
    final ActivityController<VokabelEditorActivity> controller;
    final VokabelEditorActivity activity;

    /**
     * Four cards: "cat" has two answers and a note, "house" is starred on side 0. Settings: one
     * round, cards in file order, no repeat of wrong words, starred cards left out.
     */
    static QuizDriver open() throws Exception {
        book();
        return new QuizDriver(StartApp.openBook(bookFile()));
    }

    /** Writes the book and the settings. */
    static void book() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("quizsettings_number_of_base_quiz", "1")
                .putString("quizsettings_quiz_order", "0")
                .putString("quizsettings_requiz_mode", "-2")
                .putString("quizsettings_include_flag_setting", "0")
                .commit();
        VocabFile book = new VocabFile();
        book.languageNames[0] = "English";
        book.languageNames[1] = "German";
        book.words.add(new Card("dog", "Hund", false, false, ""));
        book.words.add(new Card("cat", "Katze * Kater", false, false, "animal"));
        book.words.add(new Card("house", "Haus", true, false, ""));
        book.words.add(new Card("tree", "Baum", false, false, ""));
        File file = bookFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.save(out);
        }
    }

    static File bookFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.gls");
    }

    /** Switches to the quiz tab as the user does. */
    QuizDriver(ActivityController<VokabelEditorActivity> controller) throws Exception {
        this.controller = controller;
        this.activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(2).view.performClick();
        StartApp.settle();
    }

    View screen() {
        return activity.getWindow().getDecorView();
    }

    /** The row of the launch list that shows the quiz type, scrolled into view. */
    View row(int row) {
        ListView list = ((QuizLaunchFragment) activity.pageAdapter.fragments.get(2)).listView;
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    /** Taps the row of the launch list that shows the quiz type. */
    void start(int row) throws Exception {
        row(row).performClick();
        StartApp.settle();
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.FragmentMain);
    }

    void click(String text) throws Exception {
        View view = StartApp.find(screen(), text);
        assertNotNull(text, view);
        view.performClick();
        StartApp.settle();
    }

    void answer(String text) throws Exception {
        ((EditText) current().getView().findViewById(R.id.EditTextAnswer)).setText(text);
        current().getView().findViewById(R.id.ButtonOk).performClick();
        StartApp.settle();
    }

    /**
     * Runs frames of the game screen as its game loop does: the scene's update, then the drawing
     * of its 2D renderer (if it has one) on a canvas of the view's size, then the UI thread's
     * queue that the scene posts to.
     */
    void frames(int count) {
        GameBaseFragment game = (GameBaseFragment) current();
        View view = game.rootView;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count && current() == game; i++) {
            game.gameLoop.scene.update(true);
            if (game.gameLoop.sceneRenderer != null) {
                game.gameLoop.sceneRenderer.draw(new Canvas(bitmap));
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Tells the GL renderer the size of its surface, as the GL thread does once the surface
     * exists; the GL calls go to a stand-in that does nothing.
     */
    void surfaceChanged(View view) {
        ((GameBaseFragment) current()).renderer.onSurfaceChanged(gl(), view.getWidth(), view.getHeight());
    }

    /** A GL stand-in that does nothing. */
    static javax.microedition.khronos.opengles.GL10 gl() {
        return (javax.microedition.khronos.opengles.GL10) java.lang.reflect.Proxy.newProxyInstance(QuizDriver.class.getClassLoader(),
                new Class<?>[] {javax.microedition.khronos.opengles.GL11.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) false
                        : method.getReturnType() == int.class ? (Object) 0 : null);
    }

    /** A touch on the game view at (x, y) of the given action, as the user's finger gives it. */
    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The text of the open dialog, closed with its first button; null when none is open. */
    String closeDialog() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Button ok = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        String text = ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ok.performClick();
        StartApp.settle();
        return text;
    }
}
