package app.launcher;

import static app.StartApp.find;
import static app.StartApp.row;
import static app.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.view.ActionMode;

import app.StartApp;
import app.model.Card;
import app.filelist.FileListFragment;
import app.model.VocabFile;
import app.ordered.OrderedFileListFragment;

import com.zallalio.vokabel.R;

import com.zallalio.vokabel.editor.VokabelEditorActivity;
import com.zallalio.vokabel.mimeTypeHandler.MimeHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's jobs, each started from the launcher as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The Robolectric application context, used here to read the content resolver, persisted
     * permissions and the stored recent list.
     */
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Books written under this folder show up at the launcher's home folder, as
     * browsesFoldersAndOpensABook checks.
     */
    final File root = context.getExternalFilesDir(null);

    /** Writes a book: one card a star pattern, "10" = star on side 0 only. */
    static File book(File file, String comment, String lang0, String lang1, String... stars) throws Exception {
        VocabFile book = new VocabFile();
        book.setHeader(lang0, lang1, "", comment);
        for (int i = 0; i < stars.length; i++) {
            // Each pattern needs at least two characters: charAt(0) sets the side-0 star and
            // charAt(1) the side-1 star, so "10" stars side 0 only and "11" stars both. The sides
            // read w0/v0, w1/v1 and so on, which later tests look for on screen.
            book.words.add(new Card("w" + i, "v" + i, stars[i].charAt(0) == '1', stars[i].charAt(1) == '1', ""));
        }
        // Creates missing folders such as Verbs so nested books can be written; a false result, as
        // when the folder already exists, is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // save reports success as a boolean, so a failed write stops the test here instead of
            // later at a missing row.
            assertTrue(book.save(out));
        }
        return file;
    }

    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so the launcher is reached through the same entry
        // point the home screen uses.
        return StartApp.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static View screen(Activity activity) {
        // The decor view is the root of the whole window, so find() searches every view the
        // activity has inflated.
        return activity.getWindow().getDecorView();
    }

    /** Taps the text where a user taps it: on the view, or the row or tab, that takes the tap. */
    static void click(Activity activity, String text) throws Exception {
        View view = find(screen(activity), text);
        // Text usually sits in a TextView inside a row or tab; walking up the parents reaches the
        // first view that accepts a click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click queued, such as fragment changes, before the caller reads the
        // screen.
        settle();
    }

    @Test
    public void browsesFoldersAndOpensABook() throws Exception {
        // Four cards, so the row reads "4 words. Pets": the card count followed by the book's
        // comment, next to its second language name.
        File animals = book(new File(root, "animals.gls"), "Pets", "English", "German", "10", "11", "00", "00");
        // A book in a subfolder makes Verbs a folder row; its .txt name is still listed, as the
        // assertion after opening the folder shows.
        book(new File(root, "Verbs/food.txt"), "Meals", "English", "French", "00");
        Activity launcher = launch();
        View screen = screen(launcher);
        assertNotNull(find(screen, "4 words. Pets"));
        assertNotNull(find(screen, "German"));

        // Opening the folder replaces the list with its contents and adds a "> Verbs" path entry.
        row(screen, "Verbs").performClick();
        settle();
        assertNotNull(find(screen, "food.txt"));
        assertNull(find(screen, "animals.gls"));
        assertNotNull(find(screen, "> Verbs"));
        // Back leaves the subfolder instead of closing the activity.
        launcher.onBackPressed();
        settle();
        assertNotNull(find(screen, "animals.gls"));
        row(screen, "Verbs").performClick();
        settle();
        // The Home entry returns to the root folder directly, a second way out of a subfolder.
        click(launcher, "Home");
        assertNotNull(find(screen, "animals.gls"));

        row(screen, "animals.gls").performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VokabelEditorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Uri.fromFile(animals).toString(), open.getStringExtra("filename"));
        Activity editor = StartApp.start(open);
        assertNotNull(find(screen(editor), "w3"));
        // At the root folder, back finishes the launcher.
        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }

    /** The document picker's other app: serves the files of its folder as content://docs/NAME. */
    public static class Docs extends ContentProvider {
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Answers every query, whatever columns are asked for, with one row holding only the
            // display name, taken from the last path segment.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the matching file in folder with the caller's mode string converted by
            // parseMode, so both reading and writing reach real files.
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The picker's answer: the document, with the grants a picker gives. */
    static Intent picked(String name) {
        // Adds read, write and persistable grants, the flags a document picker sets, so the
        // launcher can keep a persistable permission as the import test checks.
        return new Intent().setData(Uri.parse("content://docs/" + name)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    static File docs() {
        // Uses the app's internal files folder, apart from root, and registers Docs under the
        // authority "docs" that picked() builds its URIs with.
        Docs.folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "docs");
        Docs.folder.mkdirs();
        Robolectric.setupContentProvider(Docs.class, "docs");
        return Docs.folder;
    }

    @Test
    public void createsANewBookFromASample() throws Exception {
        File folder = docs();
        Activity launcher = launch();
        click(launcher, "New book");
        // New book opens a page with a Create button; back then returns to the launcher's start
        // view.
        assertTrue(find(screen(launcher), "Create").isShown());
        launcher.onBackPressed();
        settle();
        assertTrue(find(screen(launcher), "New book").isShown());

        click(launcher, "New book");
        android.widget.Spinner type = launcher.findViewById(R.id.SpinnerType);
        // The type spinner has five entries; entry 2 is the ten-word English and French sample
        // chosen here.
        assertEquals(5, type.getCount());
        assertEquals("Sample 2: English and French, 10 words", type.getItemAtPosition(2));
        type.setSelection(2);
        ((android.widget.EditText) launcher.findViewById(R.id.EditTextDocumentPropertiesLang2)).setText("French");
        ((android.widget.EditText) launcher.findViewById(R.id.EditTextDocumentPropertiesFileName)).setText("Meals");
        // Create first shows an info dialog about where books are kept; only its positive button
        // goes on to the system picker.
        click(launcher, "Create");
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(info.getWindow().getDecorView(), "Where to keep your books"));
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        // peek leaves the intent queued, and receiveResult below is given the same intent to
        // deliver the picker's answer to.
        Intent create = shadowOf(launcher).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The typed name Meals gains the .gls extension in the suggested title.
        assertEquals("Meals.gls", create.getStringExtra(Intent.EXTRA_TITLE));
        // Robolectric's stream for the new document (its own, through a provider, fails to close on Java 17).
        shadowOf(context.getContentResolver()).registerOutputStreamSupplier(Uri.parse("content://docs/Meals.gls"),
                () -> { try { return new FileOutputStream(new File(folder, "Meals.gls")); } catch (Exception e) { throw new RuntimeException(e); } });
        shadowOf(launcher).receiveResult(create, Activity.RESULT_OK, picked("Meals.gls"));
        settle();

        // After the save, the launcher opens the editor on the picked content URI.
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals("content://docs/Meals.gls", open.getStringExtra("filename"));
        VocabFile made = new VocabFile();
        // Loading the written file back shows the typed second language and the sample's 10 cards.
        made.load(new java.io.FileInputStream(new File(folder, "Meals.gls")), null);
        assertEquals("French", made.languageNames[1]);
        assertEquals(10, made.wordCount());
        // The launcher has left the New book page and shows its start view again.
        assertTrue(find(screen(launcher), "New book").isShown());
        Activity editor = StartApp.start(open);
        // bread is one of the sample's cards, so the editor opened the new book.
        assertNotNull(find(screen(editor), "bread"));
        // The new book heads the recent list.
        assertEquals("content://docs/Meals.gls", OrderedFileListFragment.readList(context).get(0));
    }

    static View page(Activity activity, int index) {
        // Reaches a pager page's fragment view by index; the index means whatever the activity's
        // adapter holds, here the launcher's folder and recent lists or the imported book's header
        // and cards.
        return ((app.book.PageViewActivity) activity).pageAdapter.fragments.get(index).getView();
    }

    @Test
    public void importsADocumentIntoTheMimeHandler() throws Exception {
        // Two cards, so the second page of the handler has w1 to show.
        book(new File(docs(), "trip.gls"), "Travel", "English", "Italian", "10", "00");
        Activity launcher = launch();
        // The Open file button goes straight to the picker, with no info dialog.
        click(launcher, "Open file");
        Intent pick = shadowOf(launcher).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, picked("trip.gls"));
        settle();

        Intent show = shadowOf(launcher).getNextStartedActivity();
        // The picked document is handed to MimeHandler with the persistable grant flag, so that
        // activity can keep access.
        assertEquals(MimeHandler.class.getName(), show.getComponent().getClassName());
        assertTrue((show.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0);
        Activity mime = StartApp.start(show);
        // Page 0 shows the header, the second language and the comment; page 1 lists the cards.
        assertNotNull(find(page(mime, 0), "Italian"));
        assertNotNull(find(page(mime, 0), "Travel"));
        assertNotNull(find(page(mime, 1), "w1"));
        // The handler's open item starts the editor on the same URI and finishes the handler.
        assertTrue(shadowOf(mime).clickMenuItem(R.id.menu_mime_open));
        Intent open = shadowOf(mime).getNextStartedActivity();
        assertEquals(VokabelEditorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("content://docs/trip.gls", open.getStringExtra("filename"));
        assertTrue(mime.isFinishing());
        // Opening records the URI at the head of the recent list and persists its read permission.
        assertEquals("content://docs/trip.gls", OrderedFileListFragment.readList(context).get(0));
        assertEquals(Uri.parse("content://docs/trip.gls"), context.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void opensABookThroughThePickerInfoDialog() throws Exception {
        book(new File(docs(), "trip.gls"), "Travel", "English", "Italian", "10");
        Activity launcher = launch();
        // Unlike the Open file button, the menu entry shows the info dialog first.
        assertTrue(shadowOf(launcher).clickMenuItem(R.id.menu_launcher_open));
        settle();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(info.getWindow().getDecorView(), "Where to keep your books"));
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent pick = shadowOf(launcher).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picked book opens in the editor directly and joins the recent list.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, picked("trip.gls"));
        settle();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals("content://docs/trip.gls", open.getStringExtra("filename"));
        assertEquals("content://docs/trip.gls", OrderedFileListFragment.readList(context).get(0));

        // Once a book came from the picker, the menu opens the picker at once.
        shadowOf(launcher).clearNextStartedActivities();
        // clearNextStartedActivities emptied the queue, so the intent read is the one this click
        // starts; the latest dialog still being the earlier one shows no new dialog appeared.
        assertTrue(shadowOf(launcher).clickMenuItem(R.id.menu_launcher_open));
        assertSame(info, ShadowDialog.getLatestDialog());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void recentPageListsOpenedBooksNewestFirstAndRemovesOne() throws Exception {
        File animals = book(new File(root, "animals.gls"), "Zoo", "English", "German", "00");
        File pets = book(new File(root, "pets.gls"), "Cats", "English", "German", "00");
        Activity first = launch();
        // Opening animals then pets from a first launcher records both in the recent list; the
        // started editor intents are never played.
        row(screen(first), "animals.gls").performClick();
        row(screen(first), "pets.gls").performClick();

        // A second launch reads the list back, so the order outlives the first activity.
        Activity launcher = launch();
        click(launcher, "Recent");
        ListView recent = page(launcher, 1).findViewById(android.R.id.list);
        assertEquals(2, recent.getCount());
        // Newest first: pets, opened last, is row 0.
        assertNotNull(find(recent.getChildAt(0), "pets.gls"));
        assertNotNull(find(recent.getChildAt(1), "animals.gls"));
        // A long click starts the selection action mode; on the recent page Delete is hidden and
        // Remove is offered.
        row(recent, "animals.gls").performLongClick();
        settle();
        ActionMode mode = ((FileListFragment) ((app.book.PageViewActivity) launcher).pageAdapter.fragments.get(1)).fileSelector.actionMode;
        assertFalse(mode.getMenu().findItem(R.id.ContextMenuDelete).isVisible());
        assertTrue(mode.getMenu().performIdentifierAction(R.id.ContextMenuRemove, 0));
        settle();
        // Remove drops only the list entry: the stored list keeps pets' URI alone and animals.gls
        // stays on disk.
        assertEquals(1, recent.getCount());
        assertEquals(Arrays.asList(Uri.fromFile(pets).toString()), OrderedFileListFragment.readList(context));
        assertTrue(animals.exists());
    }

    @Test
    public void sharesAndDeletesABookFromTheFileActions() throws Exception {
        File pets = book(new File(root, "pets.gls"), "Cats", "English", "German", "10");
        book(new File(root, "zoo.gls"), "Zoo", "English", "German", "00");
        Activity launcher = launch();
        ListView folder = page(launcher, 0).findViewById(android.R.id.list);
        // The long click on the folder page starts the same selection mode, with pets.gls
        // selected.
        row(folder, "pets.gls").performLongClick();
        settle();
        click(launcher, "Share");
        // The started intent carries the real ACTION_SEND in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI rather than a file path, and reading it through the resolver
        // gives back the book with its comment.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        VocabFile shared = new VocabFile();
        assertTrue(shared.load(context.getContentResolver().openInputStream(stream), null) > 0);
        assertEquals("Cats", shared.comment);

        ActionMode mode = ((FileListFragment) ((app.book.PageViewActivity) launcher).pageAdapter.fragments.get(0)).fileSelector.actionMode;
        // On the folder page Remove is hidden and Delete is offered.
        assertFalse(mode.getMenu().findItem(R.id.ContextMenuRemove).isVisible());
        assertTrue(mode.getMenu().performIdentifierAction(R.id.ContextMenuDelete, 0));
        settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete asks first, naming the file; only the positive button removes it.
        assertNotNull(find(confirm.getWindow().getDecorView(), "Delete pets.gls?"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The file is gone and the list is refreshed to the one book left.
        assertFalse(pets.exists());
        assertEquals(1, folder.getCount());
        assertNotNull(find(folder, "zoo.gls"));
    }
}
