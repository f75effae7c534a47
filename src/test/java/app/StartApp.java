package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.zallalio.vokabel.editor.VokabelEditorActivity;

/**
 * The host's part of README's start command: runs the app in Robolectric from its launcher entry,
 * with the books of -Dbooks=FOLDER in the file browser's folder; -Dbook=FILE then taps that book.
 * Prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = context.getExternalFilesDir(null);
        String books = System.getProperty("books", "");
        String book = System.getProperty("book", "");
        if (!books.isEmpty()) {
            for (File file : new File(books).listFiles()) {
                copy(file, new File(root, file.getName()));
            }
        }
        if (!book.isEmpty()) {
            copy(new File(book), new File(root, new File(book).getName()));
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        if (!book.isEmpty()) {
            row(activity.getWindow().getDecorView(), new File(book).getName()).performClick();
            activity = start(shadowOf(activity).getNextStartedActivity());
        }

        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    public static void copy(File from, File to) throws Exception {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        for (File file : from.isDirectory() ? from.listFiles() : new File[0]) {
            copy(file, new File(to, file.getName()));
        }
    }

    /** Starts the activity the intent names, as Android would, and lets its work settle. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the editor on a book file, as a tap on it in the launcher does, keeping its lifecycle at hand. */
    public static ActivityController<VokabelEditorActivity> openBook(File book) throws Exception {
        ActivityController<VokabelEditorActivity> editor = Robolectric.buildActivity(VokabelEditorActivity.class,
                VokabelEditorActivity.createIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(book).toString())).setup();
        settle();
        return editor;
    }

    /** Runs the main thread's queue while background tasks finish. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The view, or its nearest list ancestor, that shows the text; null if none does. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View list = view;
            while (list != null && !(list instanceof AdapterView)) {
                list = list.getParent() instanceof View ? (View) list.getParent() : null;
            }
            return list != null ? list : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the first list in view that shows the text. */
    public static View row(View view, String text) {
        ViewGroup list = (ViewGroup) find(view, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
