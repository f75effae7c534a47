package app.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Lifecycle;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.StartApp;
import app.model.Card;
import app.model.VocabFile;
import app.wordlist.WordListFragment;

import com.zallalio.vokabel.editor.VokabelEditorActivity;

/** Books written to files, the editor opened on them as a file:// URI, and the saved book read back. */
public abstract class EditorTestBase {
    final Context context = RuntimeEnvironment.getApplication();
    File file;
    ActivityController<VokabelEditorActivity> controller;
    VokabelEditorActivity editor;
    WordListFragment list;

    /** English-French: a starred pear, an apple with a comment, a banana with a synonym starred in French. */
    File fruit() throws Exception {
        return book("fruit.gls", "pear*=poire", "apple=pomme #red one", "banana * plantain=banane*");
    }

    /** Writes a book of cards in the form of words() below. */
    File book(String name, String... cards) throws Exception {
        VocabFile book = new VocabFile();
        book.setHeader("English", "French", "Fruit", "my fruit");
        for (String card : cards) {
            String[] sides = card.split(" #")[0].split("=");
            book.words.add(new Card(unstar(sides[0]), unstar(sides[1]), sides[0].endsWith("*"), sides[1].endsWith("*"),
                    card.contains(" #") ? card.split(" #")[1] : ""));
        }
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.save(out);
        }
        return file;
    }

    /** A book of count cards "side0 i=side1 i", numbered from 0. */
    File numbered(String name, int count, String side0, String side1) throws Exception {
        String[] cards = new String[count];
        for (int i = 0; i < count; i++) {
            cards[i] = side0 + i + "=" + side1 + i;
        }
        return book(name, cards);
    }

    static String unstar(String side) {
        return side.endsWith("*") ? side.substring(0, side.length() - 1) : side;
    }

    File text(String name, String text) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Starts the editor on the file as StartApp.start does, keeping the controller to pause it. */
    VokabelEditorActivity open(File book) throws Exception {
        file = book;
        controller = StartApp.openBook(book);
        editor = controller.get();
        list = (WordListFragment) editor.pageAdapter.fragments.get(0);
        return editor;
    }

    /** Pauses the editor, which saves the book, and reads it back from its file. */
    VocabFile saved() throws Exception {
        controller.pause();
        return read(file);
    }

    static VocabFile read(File file) throws Exception {
        VocabFile book = new VocabFile();
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2300, book.load(in, null));
        }
        return book;
    }

    @After
    public void pause() {
        // Stops the auto-saver of an editor a test left running.
        if (controller != null && controller.get().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            controller.pause();
        }
    }

    /** The cards as "texts*=texts #comment", a star after a starred side. */
    static List<String> words(VocabFile book) {
        List<String> words = new ArrayList<>();
        for (Card card : book.words) {
            words.add(card.sides[0] + (card.sides[0].alternate ? "*" : "") + "=" + card.sides[1]
                    + (card.sides[1].alternate ? "*" : "") + (card.label.isEmpty() ? "" : " #" + card.label));
        }
        return words;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View row(int position) {
        return list.listView.getChildAt(position - list.listView.getFirstVisiblePosition());
    }

    boolean shows(int position) {
        return position >= list.listView.getFirstVisiblePosition() && position <= list.listView.getLastVisiblePosition();
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    void type(int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    String textOf(int id) {
        return ((android.widget.TextView) editor.findViewById(id)).getText().toString();
    }
}
