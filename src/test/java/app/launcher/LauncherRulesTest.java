/*
 * Robolectric tests of the launcher and of the activities it leads to. They cover which names the
 * file list keeps and in what order, reloading after moving between folders, the action mode on
 * long clicks and a delete that fails, and the links in the file-picker info dialog. They also
 * cover keeping a document opened through MimeHandler, and an editor restored after its book's
 * file has changed. Books are written with LauncherTest.book, and the activities are driven with
 * the LauncherTest and StartApp helpers. Assertions read the fragments' data or the started
 * intents rather than only the shown views.
 */
package app.launcher;

import static app.StartApp.find;
import static app.StartApp.row;
import static app.StartApp.settle;
import static app.launcher.LauncherTest.book;
import static app.launcher.LauncherTest.launch;
import static app.launcher.LauncherTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.book.PageViewActivity;
import app.filelist.FileItem;
import app.StartApp;
import app.filelist.FileListFragment;
import app.ordered.OrderedFileListFragment;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;
import com.zallalio.vokabel.mimeTypeHandler.MimeHandler;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the launcher's jobs rest on: the file list, the picker info, the document view, the book's file. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRulesTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The folder the tests write books into; the launcher's first page lists it.
     */
    final File root = context.getExternalFilesDir(null);

    /**
     * Reads the names from the page fragment's files list, the data behind the rows, so rows
     * scrolled out of view are counted too.
     */
    static List<String> names(Activity launcher, int page) {
        List<String> names = new ArrayList<>();
        // Each entry is cast to FileItem, so every item in files must be one.
        for (Object item : ((FileListFragment) ((PageViewActivity) launcher).pageAdapter.fragments.get(page)).files) {
            names.add(((FileItem) item).name);
        }
        return names;
    }

    static void write(File file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @Test
    public void listsFoldersAndReadableBooksByNameOnly() throws Exception {
        book(new File(root, "b.gls"), "", "English", "German", "00");
        book(new File(root, "A.txt"), "", "English", "German", "00");
        book(new File(root, "upper.GLS"), "", "English", "German", "00");
        book(new File(root, "notes.doc"), "", "English", "German", "00");
        write(new File(root, "empty.gls"), "");
        write(new File(root, "plain.txt"), "dog\nHund\n");
        new File(root, "Sub").mkdirs();
        // Only A.txt and b.gls remain of the files. upper.GLS is dropped though its extension
        // differs only in case, notes.doc by its extension, and empty.gls and plain.txt because
        // they do not read as books. The names are sorted without regard to case, folders among
        // files (A, b, S).
        assertEquals(List.of("A.txt", "b.gls", "Sub"), names(launch(), 0));
    }

    @Test
    public void aNewLoadDropsTheRowsOfTheOneBefore() throws Exception {
        book(new File(root, "top.gls"), "", "English", "German", "00");
        book(new File(root, "Sub/inner1.gls"), "", "English", "German", "00");
        book(new File(root, "Sub/inner2.gls"), "", "English", "German", "00");
        Activity launcher = launch();
        // Opening Sub loads inner1 and inner2. Going Home loads the root again, and the list must
        // hold only its two entries, not the rows left from Sub.
        row(page(launcher, 0), "Sub").performClick();
        find(page(launcher, 0), "Home").performClick();
        settle();
        assertEquals(List.of("Sub", "top.gls"), names(launcher, 0));
    }

    @Test
    public void aFolderHasNoFileActionsAndAFailedDeleteKeepsTheRow() throws Exception {
        File gone = book(new File(root, "gone.gls"), "", "English", "German", "00");
        new File(root, "Sub").mkdirs();
        Activity launcher = launch();
        FileListFragment fragment = (FileListFragment) ((PageViewActivity) launcher).pageAdapter.fragments.get(0);
        ListView folder = page(launcher, 0).findViewById(android.R.id.list);
        row(folder, "Sub").performLongClick();
        // A long click on a folder starts no action mode.
        assertNull(fragment.fileSelector.actionMode);

        row(folder, "gone.gls").performLongClick();
        settle();
        fragment.fileSelector.actionMode.getMenu().performIdentifierAction(R.id.ContextMenuDelete, 0);
        settle();
        // The file is removed before the delete is confirmed, so the launcher's own delete fails
        // when OK is pressed.
        assertTrue(gone.delete());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After the failed delete the row stays and the action mode still closes.
        assertEquals(List.of("gone.gls", "Sub"), names(launcher, 0));
        assertNull(fragment.fileSelector.actionMode);
    }

    @Test
    public void pickerInfoLinksStartAnInstalledAppElseItsStorePage() throws Exception {
        ComponentName drive = new ComponentName("com.google.android.apps.docs", "docs.Main");
        ComponentName files = new ComponentName("com.android.documentsui", "files.Main");
        // Each app is given a main/launcher filter, so it counts as installed and startable.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ComponentName app : new ComponentName[] {drive, files}) {
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, launcher);
        }
        Activity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_launcher_open);
        settle();
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView location = info.findViewById(R.id.TextViewFilePickerLocationText);
        ClickableSpan[] links = ((Spanned) location.getText()).getSpans(0, location.length(), ClickableSpan.class);
        // Three links are found in the location text, though only two apps are registered.
        assertEquals(3, links.length);
        links[0].onClick(location);
        // The first link's app is installed, so it is started directly.
        assertEquals(drive, shadowOf(activity).getNextStartedActivity().getComponent());
        links[1].onClick(location);
        // The second link's app is not registered, so the link opens its market: details page
        // instead.
        assertEquals(Uri.parse("market://details?id=com.dropbox.android"), shadowOf(activity).getNextStartedActivity().getData());
        TextView manage = info.findViewById(R.id.TextViewFilePickerManageText);
        ((Spanned) manage.getText()).getSpans(0, manage.length(), ClickableSpan.class)[0].onClick(manage);
        // The manage link starts the registered file manager.
        assertEquals(files, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void keepingAShownDocumentListsItWithoutOpeningIt() throws Exception {
        book(new File(LauncherTest.docs(), "trip.gls"), "", "English", "Italian", "00");
        // The content URI is served from LauncherTest.docs(), where trip.gls was written.
        Activity mime = StartApp.start(new Intent(context, MimeHandler.class).setData(Uri.parse("content://docs/trip.gls")));
        // The Italian language name on the first page shows the document was read and displayed.
        assertNotNull(find(page(mime, 0), "Italian"));
        assertTrue(shadowOf(mime).clickMenuItem(R.id.menu_mime_keep));
        assertTrue(mime.isFinishing());
        // Keeping finishes the viewer without starting another activity such as the editor, and
        // stores only the URI in the ordered list.
        assertNull(shadowOf(mime).getNextStartedActivity());
        assertEquals(List.of("content://docs/trip.gls"), OrderedFileListFragment.readList(context));
    }

    @Test
    public void anEditorComingBackClosesWhenItsFileChangedMeanwhile() throws Exception {
        File file = book(new File(root, "pets.gls"), "", "English", "German", "00");
        Intent intent = VokabelEditorActivity.createIntent(context, Uri.fromFile(file).toString());
        ActivityController<VokabelEditorActivity> first = Robolectric.buildActivity(VokabelEditorActivity.class, intent).setup();
        settle();
        Bundle state = new Bundle();
        // The saved state comes from an editor that had opened the file, then was paused, stopped
        // and destroyed.
        first.pause().stop().saveInstanceState(state).destroy();
        // Moving the time back a minute, rather than forward, shows that an older time also counts
        // as a change.
        assertTrue(file.setLastModified(file.lastModified() - 60000));
        VokabelEditorActivity again = Robolectric.buildActivity(VokabelEditorActivity.class, intent).setup(state).get();
        // Restoring from the saved state with the file changed closes the editor and shows the
        // changed-book toast.
        assertTrue(again.isFinishing());
        assertEquals(context.getString(R.string.exceptions_warning_book_has_been_changed), ShadowToast.getTextOfLatestToast());
    }
}
