/*
 * Robolectric tests of the editor activity, opened through the EditorTestBase helpers, covering
 * undo and redo, the duplicate warning, the star labels after the screen is rebuilt, and the
 * import dialog. The edit() helper pushes an undo entry and changes the book under the book's
 * lock. It then presses Undo and Redo with the list scrolled to the top, and compares the book
 * through words() to its state before and after the change.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.StartApp;
import app.model.Card;
import app.model.InsertWordEdit;
import app.model.ReorderEdit;
import app.model.SetWordEdit;
import app.model.ToggleFlagEdit;
import app.model.UndoEntry;
import app.model.VocabFile;
import app.ui.ImportDialogFragment;

import com.zallalio.vokabel.R;

/** The rules the editor's jobs rest on: undo and redo of each record, the duplicate warning, the import. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest extends EditorTestBase {

    @Test
    public void undoAndRedoApplyEachRecordAndScrollToItsWord() throws Exception {
        // Forty cards, w0=m0 to w39=m39, so index 40 is one past the end and the list is long
        // enough to need scrolling.
        open(numbered("forty.gls", 40, "w", "m"));
        VocabFile book = editor.getBook();

        // Added as the last word: undo takes it away, redo puts it back and shows it.
        Card added = new Card("new", "neu", false, false, "");
        // Undo leaves no word 40, so -1 skips the check of what the list shows after undo.
        edit(new SetWordEdit(40, added), () -> book.words.add(added), -1, 40);
        // Deleted from the middle: undo puts it back there and shows it.
        edit(new InsertWordEdit(30, book.words.get(30)), () -> book.words.remove(30), 30, 30);
        // Two words appended, as an import does: undo shows the last old word, redo the last new one.
        ArrayList<Card> old = new ArrayList<>(book.words);
        edit(new ReorderEdit(old, 39, 41), () -> book.words.addAll(Arrays.asList(added, added)), 39, 41);
        // Stars toggled on 33 and 34: undo and redo show the first of them.
        edit(new ToggleFlagEdit(new int[] {33, 34}, 0), () -> book.setColumnFlags(new int[] {33, 34}, 0), 33, 33);
    }

    /** Makes the edit and records it as the editor does, then checks undo and redo from the top of the list. */
    void edit(UndoEntry entry, Runnable change, int undoShows, int redoShows) {
        // The snapshots come from words(), so they compare texts, stars and comments, not Card
        // identity.
        VocabFile book = editor.getBook();
        List<String> before = words(book);
        // The entry and the change happen inside one lock on the book, so no other code
        // synchronized on the book sees the entry without the change.
        synchronized (book) {
            book.pushUndo(entry);
            change.run();
        }
        List<String> after = words(book);
        // The list view learns the new size before it is scrolled.
        list.adapter.notifyDataSetChanged();
        // Step 0 presses Undo and expects the book as it was before; step 1 presses Redo and
        // expects it as it was after.
        for (int step = 0; step < 2; step++) {
            // Scrolling to the top before each press means shows() passes only if Undo or Redo
            // itself moved the list to the word.
            list.listView.setSelection(0);
            // Runs the queued main-thread work so the selection takes effect before the click.
            idle();
            click(step == 0 ? R.id.ButtonUndo : R.id.ButtonRedo);
            idle();
            assertEquals(step == 0 ? before : after, words(book));
            int shows = step == 0 ? undoShows : redoShows;
            // A negative position skips the visibility check.
            assertTrue(entry + " shows " + shows, shows < 0 || shows(shows));
        }
    }

    @Test
    public void theDuplicateWarningLooksAtTheShownTextsOfOtherWords() throws Exception {
        open(fruit());
        click(R.id.ButtonAddWord);
        type(R.id.EditTextWordLang0_0, "kiwi");
        click(R.id.ButtonStartAdvancedMode);
        click(R.id.ButtonAddLang1Synonym);
        type(R.id.EditTextWordLang1_0, "kiwi");
        type(R.id.EditTextWordLang1_1, "plantain");
        StartApp.settle();
        // The French texts kiwi and plantain raise no warning, though plantain is an English text
        // of word 3.
        assertEquals(View.GONE, editor.findViewById(R.id.LayoutDuplicateInformation).getVisibility());
        type(R.id.EditTextWordLang1_1, "banane");
        StartApp.settle();
        // banane equals word 3's French side, so the message names word 3, counted from 1 (card
        // index 2). It lists that word's English texts joined by CRLF.
        assertEquals("Same text as word 3:", textOf(R.id.TextViewDuplicateInformation));
        assertEquals("banana\r\nplantain", textOf(R.id.TextViewDuplicateLanguage0Words));
        click(R.id.ButtonRemoveLang1Synonym_1);
        type(R.id.EditTextWordLang0_0, "kiwi ");
        StartApp.settle();
        // kiwi with a trailing space matches nothing.
        assertEquals(View.GONE, editor.findViewById(R.id.LayoutDuplicateInformation).getVisibility());
        type(R.id.EditTextWordLang0_0, " pear ");
        StartApp.settle();
        // " pear " matches word 1's English side, so the spaces around a text are not part of the
        // comparison.
        assertEquals("Same text as word 1:", textOf(R.id.TextViewDuplicateInformation));
        click(R.id.ButtonCancel);

        // Row 2 is banana itself, whose text the new word matched. Opening it shows no warning,
        // because its own texts are not counted against it.
        row(2).performClick();
        StartApp.settle();
        assertEquals(View.GONE, editor.findViewById(R.id.LayoutDuplicateInformation).getVisibility());
    }

    @Test
    public void theWordEditorShowsItsStarLabelsAgainWhenTheScreenIsMadeAgain() throws Exception {
        open(fruit());
        row(1).performClick();
        StartApp.settle();
        controller.recreate();
        StartApp.settle();
        // recreate() builds a new activity instance, so the field is refreshed before the views
        // are read.
        editor = controller.get();
        assertEquals("pomme", textOf(R.id.EditTextWordLang1_0));
        // The labels carry the language names from the book's header, English and French.
        assertEquals("Starred in English", textOf(R.id.CheckBoxWord1));
        assertEquals("Starred in French", textOf(R.id.CheckBoxWord2));
    }

    @Test
    public void theImportTurnsBooksByTheirLanguageNamesAndSkipsKnownWords() throws Exception {
        open(fruit());
        // pear=poire is already in the book, and the starred cherry repeats the unstarred one.
        // Both are skipped, which gives the count of 2 below.
        String same = Uri.fromFile(book("same.gls", "cherry=cerise", "pear=poire", "cherry*=cerise")).toString();
        VocabFile turned = new VocabFile();
        // The header names the languages in the other order, so prune/plum is expected back turned
        // into plum=prune.
        turned.setHeader("Fren", "eng", "", "");
        turned.words.add(new Card("prune", "plum", false, false, ""));
        java.io.File turnedFile = new java.io.File(context.getFilesDir(), "turned.gls");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(turnedFile)) {
            turned.save(out);
        }
        // A plain text file of one line per side, read as kiwi=kiwi fr.
        String plain = Uri.fromFile(text("plain.txt", "kiwi\nkiwi fr\n")).toString();

        ImportDialogFragment dialog = new ImportDialogFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The three URIs are passed in one string, separated by NUL characters.
        args.putString("filename", same + "\0" + Uri.fromFile(turnedFile) + "\0" + plain);
        dialog.setArguments(args);
        dialog.show(editor.getSupportFragmentManager(), "x");
        StartApp.settle();

        VocabFile found = new VocabFile();
        found.words.addAll(dialog.newWords);
        assertEquals(Arrays.asList("cherry=cerise", "plum=prune", "kiwi=kiwi fr"), words(found));
        assertEquals(2, dialog.duplicateCount);
        assertEquals("3 new words were found. Press OK to add them.",
                ((android.widget.TextView) dialog.getDialog().findViewById(R.id.TextViewImportSummary)).getText().toString());
    }
}
