package app.speech;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.StartApp;
import app.audio.SpeakManager;
import app.book.PageViewActivity;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

/** Books, speech entries and settings as a user leaves them, and the editor opened on a book. */
final class Books {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A book English-German with the given pairs: question, answer, question, answer, ... */
    static File book(String... pairs) throws Exception {
        StringBuilder text = new StringBuilder("Vokabel 2.3\nAnimals\n\nEnglish\nGerman\n2\n1\n\n1\n\n---\n");
        for (int i = 0; i < pairs.length; i += 2) {
            text.append("0 0\n").append(pairs[i]).append('\n').append(pairs[i + 1]).append("\n\n");
        }
        File file = new File(context().getFilesDir(), "animals.gls");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** The speaksettings file as the speech settings dialog leaves it: English en_GB, German de_DE. */
    static void voices() throws Exception {
        try (FileOutputStream out = context().openFileOutput("speaksettings", Context.MODE_PRIVATE)) {
            out.write(("# SpeakSettings 1.00\r\nenglish\r\nDEFAULT_ENGINE\r\n\r\nen_GB\r\n2\r\n"
                    + "german\r\nDEFAULT_ENGINE\r\n\r\nde_DE\r\n3\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static void setting(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(key, value.toString()).commit();
        }
    }

    /** Opens the editor on the book, as StartApp.start does, keeping its lifecycle at hand. */
    static ActivityController<VokabelEditorActivity> open(File book) throws Exception {
        ActivityController<VokabelEditorActivity> editor = StartApp.openBook(book);
        ready(editor.get().speechHelper);
        return editor;
    }

    /** The engine reports that it is up, as a device's engine does once it is bound. */
    static void ready(SpeakManager speaker) throws Exception {
        if (speaker.tts != null && !speaker.ready) {
            shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tab of the editor, the way a tap on it does. */
    static View tab(PageViewActivity editor, int page) throws Exception {
        editor.pager.setCurrentItem(page);
        idle(1000);
        return editor.pageAdapter.fragments.get(page).getView();
    }

    /** Starts the quiz of the given row of the quiz tab. */
    static void startQuiz(PageViewActivity editor, int row) throws Exception {
        AdapterView<?> list = (AdapterView<?>) StartApp.find(tab(editor, 2), "Written quiz");
        list.getChildAt(row).performClick();
        StartApp.settle();
    }
}
