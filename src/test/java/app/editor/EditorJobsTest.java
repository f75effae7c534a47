/*
 * Drives the editor activity under Robolectric through its jobs: loading, failed and cancelled
 * loads, pause and resume, auto-save, the word list, import, word editing, marking mode, undo and
 * redo, properties, stars, menus and Back. Each test opens a book built here through the base
 * class helpers and checks both the views and the book that ends up written. Tests that must
 * control background work replace the AsyncTask executor with a list, so a queued task runs only
 * when the test runs it. The helpers at the end poll the file while it is being written, count the
 * saver threads of the current book fragment, tap a star with real touch events and collect the
 * marked rows.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.StartApp;
import app.book.AutoSaveThread;
import app.model.QuizSession;
import app.model.ScoreRecord;
import app.model.VocabFile;
import app.settings.ColorTheme;

import com.zallalio.vokabel.R;

/** Each job of the editor, started on a book made here, ending in the book that is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest extends EditorTestBase {

    @Test
    public void loadingShowsTheLoaderThenTheTabsForEveryHeaderForm() throws Exception {
        open(fruit());
        Dialog loader = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.file_loader_file_title), shadowOf((AlertDialog) loader).getTitle());
        // The test expects the predicted bar's maximum to be 3, the same number of entries the
        // list shows once loading is over.
        assertEquals(3, ((ProgressBar) loader.findViewById(R.id.LoadingProgressBarPredicted)).getMax());
        assertFalse(loader.isShowing());
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < editor.tabLayout.getTabCount(); i++) {
            tabs.add(editor.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Words", "Properties", "Quiz", "Stars"), tabs);
        assertEquals(3, list.listView.getCount());

        // Every form shares this header of title, comment, two language names and a word count of
        // 2; the lines in notes appear only in the 2.3 and 3 forms.
        String header = "Fruit\nmy fruit\nEnglish\nFrench\n2\n";
        String notes = "0\n\n0\n\n\n";
        // The forms run from the oldest header to a plain file with no header at all, and each one
        // holds the pairs pear/poire and apple/pomme. So each must count 2 words and show pomme in
        // the second row.
        String[] forms = {"Vokabel 1\n" + header + "\n!pear\npoire\napple\npomme\n",
            "Vokabel 1.2\n" + header + "\npear\npoire\napple\npomme\n",
            "Vokabel 2.0\n" + header + "\n1 0\npear\npoire\n0 0\napple\npomme\n",
            "Vokabel 2.3\n" + header + notes + "1 0\npear\npoire\n\n0 0\napple\npomme\nred\n",
            "Vokabel 2.3-mini\n" + header + notes + "pear\npoire\n\napple\npomme\nred\n",
            "Vokabel 2.3-micro\n" + header + notes + "pear\npoire\napple\npomme\n",
            "Vokabel 3\n" + header + notes + "1 0\npear\npoire\n\n0 0\napple\npomme\nred\n",
            "pear\npoire\napple\npomme\n"};
        for (int i = 0; i < forms.length; i++) {
            open(text("form" + i + ".txt", forms[i]));
            assertFalse(forms[i], editor.isFinishing());
            assertEquals(forms[i], "2 words", textOf(R.id.TextViewWordCount));
            assertTrue(forms[i], StartApp.find(row(1), "pomme") != null);
            pause();
        }
    }

    @Test
    public void aBookThatFailsToLoadShowsTheMessageAndCancelLeaves() throws Exception {
        // An empty file is refused: a bad-file toast is shown and the editor finishes instead of
        // showing tabs.
        open(text("empty.gls", ""));
        assertEquals(context.getString(R.string.file_loader_failed_bad_file), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        List<Runnable> held = new ArrayList<>();
        // With the executor replaced by held::add, the load task is queued but never run, so the
        // loader dialog stays open for its cancel button; exactly one task is queued.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        open(fruit());
        assertEquals(1, held.size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertNull(editor.getBook());
    }

    @Test
    public void aLoadCutShortByAPauseStartsAgainOnResume() throws Exception {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        open(fruit());
        // The pause interrupts the pending load, and the resume queues a second load task.
        controller.pause().resume();
        idle();
        assertEquals(2, held.size());
        // Only the task queued by the resume is run; the list fills with all 3 words and the
        // loader closes, so the restarted load alone is enough.
        held.get(1).run();
        idle();
        assertEquals(3, list.listView.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAutoSaverAndThePauseWriteTheBookBack() throws Exception {
        open(fruit());
        // The saver thread belongs to the current book fragment; while the editor is resumed,
        // exactly one of them is alive.
        AutoSaveThread saver = editor.getBookFragment().autoSaver;
        assertEquals(1, savers());
        VocabFile book = editor.getBook();
        // Stars the French side of the first word, so pear*=poire becomes pear*=poire* on disk.
        tapStar(0, 1);
        // The saver waits two minutes after a change; waking it early lets it save now.
        List<String> changed = Arrays.asList("pear*=poire*", "apple=pomme #red one", "banana * plantain=banane*");
        // The loop polls for up to 50 rounds of 100 ms. onDisk returns an empty list while the
        // file is only partly written, so a half-written file never counts as a match.
        for (int i = 0; i < 50 && !changed.equals(onDisk()); i++) {
            // notifyAll has to be called while holding the same monitor, or Java throws
            // IllegalMonitorStateException.
            synchronized (saver.lock) {
                saver.lock.notifyAll();
            }
            Thread.sleep(100);
        }
        assertEquals(changed, words(read(file)));
        assertTrue(book.saved);

        // This change to apple's English star gets no wake-up, so only the pause below can write
        // it.
        tapStar(1, 0);
        controller.pause();
        // The pause ends the saver thread; join waits up to 2 s for it, after which no saver of
        // this fragment is alive and the file already holds apple*.
        saver.join(2000);
        assertEquals(0, savers());
        assertEquals(Arrays.asList("pear*=poire*", "apple*=pomme #red one", "banana * plantain=banane*"), words(read(file)));
        // Resuming starts a new saver for the same fragment.
        controller.resume();
        assertEquals(1, savers());
    }

    @Test
    public void aBookThatGotShorterIsSavedWithoutTheOldTail() throws Exception {
        // Marking leaves rows 0 and 1 unmarked: 198 of 200 words are marked, and deleting them
        // must rewrite the file from 200 words down to 2.
        open(numbered("many.gls", 200, "word", "palabra"));
        row(0).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().cancel();
        row(0).performLongClick();
        row(0).performClick();
        row(1).performClick();
        idle();
        assertEquals("198 of 200 words marked", textOf(R.id.TextViewMarkStatus));
        list.actionMode.actionMode.getMenu().performIdentifierAction(R.id.ContextMenuDelete, 0);
        idle();
        // The saved book holds exactly the two remaining words, with nothing from the longer file
        // after them.
        assertEquals(Arrays.asList("word0=palabra0", "word1=palabra1"), words(saved()));
    }

    /** The words in the file, or none while it is being written. */
    List<String> onDisk() throws Exception {
        VocabFile book = new VocabFile();
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            // Only a load result equal to the value expected here counts as a complete read. Any
            // other result gives an empty list, which never equals the expected words, so the
            // polling loop keeps waiting.
            return book.load(in, null) == 2300 ? words(book) : new ArrayList<>();
        }
    }

    long savers() {
        // Thread.getAllStackTraces covers only live threads. Filtering on the fragment ignores
        // savers of book fragments left over from other editors in the same run.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof AutoSaveThread && ((AutoSaveThread) t).fragment == editor.getBookFragment())
                .count();
    }

    void tapStar(int position, int side) {
        // side 0 picks the first language's rating bar and side 1 the second.
        RatingBar star = row(position).findViewById(side == 0 ? R.id.WordListItemRatingBarLang0 : R.id.WordListItemRatingBarLang1);
        // A down and an up at (1, 1), inside the bar, go through the bar's own touch handling, as
        // a finger tap would.
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        star.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void theWordListShowsSearchesAndSorts() throws Exception {
        open(fruit());
        assertEquals("3 words", textOf(R.id.TextViewWordCount));
        assertTrue(StartApp.find(row(2), "banana\nplantain") != null);
        // The first row is pear*=poire, starred only on the English side.
        assertEquals(1f, ((RatingBar) row(0).findViewById(R.id.WordListItemRatingBarLang0)).getRating(), 0);
        assertEquals(0f, ((RatingBar) row(0).findViewById(R.id.WordListItemRatingBarLang1)).getRating(), 0);
        // The comment holder is shown only for apple, the one word with a comment ("red one").
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ViewCommentHolder).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.ViewCommentHolder).getVisibility());

        Menu menu = ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu();
        MenuItem search = menu.findItem(R.id.search);
        search.expandActionView();
        idle();
        ((SearchView) search.getActionView()).setQuery("BANANE", false);
        idle();
        assertEquals(View.GONE, list.footerView.getVisibility());
        assertEquals(2, list.adapter.selectedPosition);
        assertEquals(ColorTheme.instance.listSelected, ((ColorDrawable) row(2).getBackground().getCurrent()).getColor());
        search.collapseActionView();
        idle();
        assertEquals(View.VISIBLE, list.footerView.getVisibility());

        // The sort item is titled with the book's second language name.
        assertEquals("Sort by French", menu.findItem(R.id.menu_wordlist_sort1).getTitle());
        menu.performIdentifierAction(R.id.menu_wordlist_sort1, 0);
        idle();
        // Sorting by French orders the words banane, poire, pomme. Undo restores pear as the first
        // word, and sorting by English then saves the order apple, banana, pear.
        assertEquals(Arrays.asList("banana * plantain=banane*", "pear*=poire", "apple=pomme #red one"), words(editor.getBook()));
        assertTrue(StartApp.find(row(0), "banane") != null);
        click(R.id.ButtonUndo);
        assertEquals("pear*=poire", words(editor.getBook()).get(0));
        menu.performIdentifierAction(R.id.menu_wordlist_sort0, 0);
        idle();
        assertEquals(Arrays.asList("apple=pomme #red one", "banana * plantain=banane*", "pear*=poire"), words(saved()));
    }

    @Test
    public void wordsAreImportedFromAnotherBook() throws Exception {
        // The other book has the languages the other way round, one card already in this book
        // (with another star) and one new starred card.
        VocabFile other = new VocabFile();
        // The other book lists French first. poire/pear duplicates this book's pear but with both
        // stars, and cerise/cherry is new, starred on one side and commented "small".
        other.setHeader("French", "English", "Other", "");
        other.words.add(new app.model.Card("poire", "pear", true, true, ""));
        other.words.add(new app.model.Card("cerise", "cherry", true, false, "small"));
        File otherFile = new File(context.getFilesDir(), "other.gls");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(otherFile)) {
            other.save(out);
        }
        // Ten cards: pear*=poire, then w1=m1 to w9=m9.
        String[] cards = new String[10];
        cards[0] = "pear*=poire";
        for (int i = 1; i < cards.length; i++) {
            cards[i] = "w" + i + "=m" + i;
        }
        // Used by touch, as a phone is.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        open(book("ten.gls", cards));
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_wordlist_import, 0);
        idle();
        // Import starts a chooser that wraps an ACTION_OPEN_DOCUMENT picker. The test answers the
        // chooser's own request with the other file's URI.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(otherFile)));
        StartApp.settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // pear is matched as a duplicate even though the other book has its languages the other
        // way round, and cherry is the one new word.
        assertEquals("1", ((android.widget.TextView) dialog.findViewById(R.id.TextViewImportNewWordsCount)).getText().toString());
        assertEquals("1", ((android.widget.TextView) dialog.findViewById(R.id.TextViewImportDuplicatesCount)).getText().toString());
        // Remove flags is checked by default, so cherry arrives as cherry=cerise #small: it is
        // turned to this book's language order and loses its star.
        assertTrue(((CheckBox) dialog.findViewById(R.id.CheckBoxRemoveFlags)).isChecked());
        // A finger taps OK, so the list is in touch mode.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // 10 words plus 1 new one makes 11, because the duplicate is not added.
        assertEquals("11 words", textOf(R.id.TextViewWordCount));
        // The list is scrolled so that row 10, the imported word, is on screen.
        assertTrue(shows(10));
        assertEquals("cherry=cerise #small", words(saved()).get(10));
    }

    @Test
    public void aWordIsAddedAndEdited() throws Exception {
        open(fruit());
        click(R.id.ButtonAddWord);
        type(R.id.EditTextWordLang0_0, "plum");
        // Advanced mode shows the button that adds a second English synonym field.
        click(R.id.ButtonStartAdvancedMode);
        click(R.id.ButtonAddLang0Synonym);
        type(R.id.EditTextWordLang0_1, "damson");
        type(R.id.EditTextWordLang1_0, "prune");
        type(R.id.EditTextWordComments, "purple");
        ((CheckBox) editor.findViewById(R.id.CheckBoxWord2)).setChecked(true);
        // In add mode, OK keeps the form open and empties it for the next word, with a long toast
        // giving the new count.
        click(R.id.ButtonOk);
        assertEquals("Word added. The book has 4 words. Press Cancel when you are done.", ShadowToast.getTextOfLatestToast());
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("", textOf(R.id.EditTextWordLang0_0));
        click(R.id.ButtonCancel);
        assertEquals("4 words", textOf(R.id.TextViewWordCount));

        row(1).performClick();
        idle();
        assertEquals("pomme", textOf(R.id.EditTextWordLang1_0));
        assertEquals("red one", textOf(R.id.EditTextWordComments));
        // Typing pear's translation into apple shows a duplicate notice. pear is the first row, so
        // the notice counts words from 1.
        type(R.id.EditTextWordLang1_0, "poire");
        StartApp.settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.LayoutDuplicateInformation).getVisibility());
        assertEquals("Same text as word 1:", textOf(R.id.TextViewDuplicateInformation));
        type(R.id.EditTextWordLang1_0, "pomme verte");
        ((CheckBox) editor.findViewById(R.id.CheckBoxWord1)).setChecked(true);
        click(R.id.ButtonOk);
        assertTrue(StartApp.find(row(1), "pomme verte") != null);

        row(0).performClick();
        idle();
        // Cancel throws the peach edit away, and pear*=poire is saved unchanged.
        type(R.id.EditTextWordLang0_0, "peach");
        click(R.id.ButtonCancel);
        assertEquals(Arrays.asList("pear*=poire", "apple*=pomme verte #red one", "banana * plantain=banane*",
                "plum * damson=prune* #purple"), words(saved()));
    }

    @Test
    public void aStarTapTogglesAndTheContextMenuDeletes() throws Exception {
        open(fruit());
        // Each tap toggles one star: pear's English star goes from 1 to 0, and apple's French star
        // goes from 0 to 1.
        tapStar(0, 0);
        tapStar(1, 1);
        assertEquals(0f, ((RatingBar) row(0).findViewById(R.id.WordListItemRatingBarLang0)).getRating(), 0);
        assertEquals(1f, ((RatingBar) row(1).findViewById(R.id.WordListItemRatingBarLang1)).getRating(), 0);

        row(2).performLongClick();
        idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Delete", menu.getAdapter().getItem(0).toString());
        // Delete, the first item of the long-click menu, removes banana, leaving 2 words and no
        // selection.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle();
        assertNull(list.selection);
        assertEquals("2 words", textOf(R.id.TextViewWordCount));
        assertEquals(Arrays.asList("pear=poire", "apple=pomme* #red one"), words(saved()));
    }

    @Test
    public void markingModeActsOnTheMarkedWords() throws Exception {
        open(book("five.gls", "a=1", "b=2", "c=3", "d=4", "e=5"));
        // The long click marks row 0 and opens a menu; cancelling the menu keeps the mark, and
        // clicking row 2 adds a second mark, giving 2 of 5.
        row(0).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().cancel();
        row(2).performClick();
        idle();
        assertEquals("2 of 5 words marked", textOf(R.id.TextViewMarkStatus));
        ActionMode mode = list.actionMode.actionMode;
        // Each marked word moves down one place: a,b,c,d,e becomes b,a,d,c,e. Setting stars on
        // both sides and then removing them from side 1 leaves a* and c*. The marks follow the
        // words to rows 1 and 3.
        mode.getMenu().performIdentifierAction(R.id.ContextMenuMoveDown, 0);
        mode.getMenu().performIdentifierAction(R.id.ContextMenuSetStars0, 0);
        mode.getMenu().performIdentifierAction(R.id.ContextMenuSetStars1, 0);
        mode.getMenu().performIdentifierAction(R.id.ContextMenuRemoveStars1, 0);
        idle();
        assertEquals(Arrays.asList("b=2", "a*=1", "d=4", "c*=3", "e=5"), words(editor.getBook()));
        assertEquals(Arrays.asList(1, 3), marked());

        // A quiz on the marked words switches to page 2, the Quiz tab, and the quiz asks only
        // orders 1 and 3.
        mode.getMenu().performIdentifierAction(R.id.ContextMenuRunzQuiz, 0);
        idle();
        assertEquals(2, editor.pager.getCurrentItem());
        QuizSession quiz = editor.createQuiz(true);
        List<Integer> asked = new ArrayList<>();
        for (ScoreRecord record : quiz.selected) {
            asked.add(record.order);
        }
        assertEquals(Arrays.asList(1, 3), asked);

        editor.pager.setCurrentItem(0);
        idle();
        // Moving up brings a and c back to rows 0 and 2, and deleting them leaves b, d and e.
        list.actionMode.actionMode.getMenu().performIdentifierAction(R.id.ContextMenuMoveUp, 0);
        list.actionMode.actionMode.getMenu().performIdentifierAction(R.id.ContextMenuDelete, 0);
        idle();
        assertNull(list.selection);
        assertEquals(Arrays.asList("b=2", "d=4", "e=5"), words(saved()));
    }

    List<Integer> marked() {
        // markedRows is copied into a list so it can be compared with Arrays.asList.
        List<Integer> marked = new ArrayList<>();
        for (int position : list.selection.markedRows()) {
            marked.add(position);
        }
        return marked;
    }

    @Test
    public void undoAndRedoScrollToTheChangedWord() throws Exception {
        open(numbered("forty.gls", 40, "w", "m"));
        // The list is scrolled first so that row 35 is on screen before it is clicked.
        list.listView.setSelection(35);
        idle();
        row(35).performClick();
        idle();
        type(R.id.EditTextWordLang1_0, "changed");
        click(R.id.ButtonOk);
        list.listView.setSelection(0);
        idle();
        // Back at the top, row 35 is off screen, so the test can show that undo scrolls to it as
        // it restores m35.
        assertFalse(shows(35));
        click(R.id.ButtonUndo);
        idle();
        assertTrue(shows(35));
        assertEquals("w35=m35", words(editor.getBook()).get(35));
        list.listView.setSelection(0);
        idle();
        click(R.id.ButtonRedo);
        idle();
        assertTrue(shows(35));
        // Redo re-applies the change and scrolls to it again; with no later step left, the redo
        // button is disabled.
        assertFalse(list.redoButton.isEnabled());
        assertEquals("w35=changed", words(saved()).get(35));
    }

    @Test
    public void thePropertiesAreKeptInTheBook() throws Exception {
        open(fruit());
        editor.pager.setCurrentItem(1);
        idle();
        // The field with the Author id holds the book's title, and Lang1 and Lang2 hold the first
        // and second language names.
        assertEquals("Fruit", textOf(R.id.EditTextDocumentPropertiesAuthor));
        assertEquals("my fruit", textOf(R.id.EditTextDocumentPropertiesComments));
        assertEquals("English", textOf(R.id.EditTextDocumentPropertiesLang1));
        assertEquals("French", textOf(R.id.EditTextDocumentPropertiesLang2));
        type(R.id.EditTextDocumentPropertiesAuthor, "Fruit and nuts");
        type(R.id.EditTextDocumentPropertiesLang1, "British");
        type(R.id.EditTextDocumentPropertiesLang2, "Français");
        type(R.id.EditTextDocumentPropertiesComments, "for the market");
        // The typed values reach the saved book with no confirm step.
        VocabFile book = saved();
        assertEquals("Fruit and nuts", book.title);
        assertEquals("for the market", book.comment);
        assertEquals(Arrays.asList("British", "Français"), Arrays.asList(book.languageNames));
    }

    @Test
    public void theStarsTabCountsSetsAndClearsWithUndo() throws Exception {
        open(fruit());
        editor.pager.setCurrentItem(3);
        idle();
        // One of the 3 words is starred on each side.
        assertEquals("1/3", textOf(R.id.TextViewStarStatus0));
        assertEquals("1/3", textOf(R.id.TextViewStarStatus1));
        click(R.id.ButtonSetAllStars0);
        click(R.id.ButtonClearAllStars1);
        assertEquals("3/3", textOf(R.id.TextViewStarStatus0));
        assertEquals("0/3", textOf(R.id.TextViewStarStatus1));
        // Each button is disabled once there is nothing left for it to change.
        assertFalse(editor.findViewById(R.id.ButtonSetAllStars0).isEnabled());
        assertFalse(editor.findViewById(R.id.ButtonClearAllStars1).isEnabled());

        editor.pager.setCurrentItem(0);
        idle();
        click(R.id.ButtonUndo);
        // Undo reverts only the last action, the clearing of side 1, so banane* is back and side 0
        // stays fully starred.
        assertEquals(Arrays.asList("pear*=poire", "apple*=pomme #red one", "banana * plantain*=banane*"), words(saved()));
    }

    @Test
    public void eachPageHasItsMenuAndUpAndBackLeave() throws Exception {
        open(fruit());
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        // The word list page has 4 toolbar items, and the properties page has none.
        assertEquals(4, toolbar.getMenu().size());
        editor.pager.setCurrentItem(1);
        idle();
        assertEquals(0, toolbar.getMenu().size());
        editor.pager.setCurrentItem(0);
        idle();
        assertEquals(4, toolbar.getMenu().size());

        row(0).performClick();
        idle();
        // Clicking a row opens the word form, whose toolbar has no menu items.
        assertEquals(0, toolbar.getMenu().size());
        ImageButton up = null;
        // The Up button is the toolbar's ImageButton child; the loop keeps the last one it finds.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                up = (ImageButton) toolbar.getChildAt(i);
            }
        }
        type(R.id.EditTextWordLang0_0, "peach");
        // With an unsaved edit, Up does not leave the form. After Cancel and a reopened form with
        // no edit, Up returns to the pages and their 4 items.
        up.performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.EditTextWordLang0_0).getVisibility());
        click(R.id.ButtonCancel);
        row(0).performClick();
        idle();
        up.performClick();
        idle();
        assertEquals(View.VISIBLE, editor.pagesLayout.getVisibility());
        assertEquals(4, toolbar.getMenu().size());

        // A long click followed by cancelling the menu starts marking mode. The first Back only
        // ends marking mode and clears the selection, and the second Back finishes the editor.
        row(1).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().cancel();
        editor.onBackPressed();
        idle();
        assertNull(list.selection);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // The peach edit was cancelled, so the saved book holds the three words as they were
        // loaded.
        assertEquals(Arrays.asList("pear*=poire", "apple=pomme #red one", "banana * plantain=banane*"), words(saved()));
    }
}
