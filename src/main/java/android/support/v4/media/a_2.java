package android.support.v4.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.ordered.OrderedFileListFragment;
import app.settings.ColorTheme;

import java.text.BreakIterator;
import java.util.ArrayList;

// The app's static helpers under one name: text pieces and direction, file names, file-manager
// apps, and row icons.
public final class a_2 {

    /** The display form of the folder separator, made by the local file list on first use. */
    public static String z_3;

    /** File-manager apps whose start the file-picker info links to, in order of preference. */
    public static final String[] A = {
            "com.google.android.apps.nbu.files", "com.sec.android.app.myfiles", "com.android.documentsui"};

    /** The characters a reader sees, each of which may hold several chars. */
    public static ArrayList<String> i(String text) {
        ArrayList<String> pieces = new ArrayList<String>();
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(text);
        for (int start = it.first(), end = it.next(); end != BreakIterator.DONE; start = end, end = it.next()) {
            pieces.add(text.substring(start, end));
        }
        return pieces;
    }

    /** True for a script whose letters join or change shape beside each other, so the text is not cut into pieces. */
    public static boolean e(String text) {
        for (int k = 0; k < text.length(); k = text.offsetByCodePoints(k, 1)) {
            switch (Character.UnicodeScript.of(text.codePointAt(k))) {
                case ARABIC: case SYRIAC: case NKO: case MONGOLIAN: case DEVANAGARI: case BENGALI:
                case GURMUKHI: case GUJARATI: case ORIYA: case TAMIL: case TELUGU: case KANNADA:
                case MALAYALAM: case SINHALA: case THAI: case LAO: case TIBETAN: case MYANMAR: case KHMER:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /** True when the first letter with a strong direction is right-to-left. */
    public static boolean g(String text) {
        for (int k = 0; k < text.length(); k++) {
            byte direction = Character.getDirectionality(text.charAt(k));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }

    /** Index of the last '/' or '\\', or -1. */
    public static int I(String path) {
        return path == null ? -1 : Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /** The name without its folders; never null. */
    public static String d0(String name) {
        return name == null ? "" : name.substring(I(name) + 1);
    }

    /** Starts the first file-manager app of A that is installed. */
    public static void p0(Context context) {
        for (String pack : A) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pack);
            if (intent != null) {
                try {
                    context.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException ex) {
                }
            }
        }
    }

    /**
     * Draws the drawables over each other in one bitmap of the first one's size. A layer whose tint
     * flag is set takes the theme's text colour; alphas (0..1) fade layers.
     */
    public static Bitmap R(Context context, int[] drawableIds, boolean[] tint, float[] alphas) {
        Bitmap bitmap = null;
        Canvas canvas = null;
        for (int k = 0; k < drawableIds.length; k++) {
            Drawable layer = ContextCompat.getDrawable(context, drawableIds[k]).mutate();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.max(1, layer.getIntrinsicWidth()), Math.max(1, layer.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            layer.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (tint != null && tint[k] && ColorTheme.instance != null) {
                layer.setColorFilter(ColorTheme.instance.textColor, PorterDuff.Mode.SRC_IN);
            }
            if (alphas != null) {
                layer.setAlpha((int) (alphas[k] * 255));
            }
            layer.draw(canvas);
        }
        return bitmap;
    }

    /** Puts the document at the top of the recent-files list, once. */
    public static void j(Context context, String uri) {
        ArrayList<String> uris = OrderedFileListFragment.readList(context);
        uris.remove(uri);
        uris.add(0, uri);
        OrderedFileListFragment.writeList(context, uris);
    }

    /** Takes the document off the recent-files list. */
    public static void y(Context context, String uri) {
        ArrayList<String> uris = OrderedFileListFragment.readList(context);
        uris.remove(uri);
        OrderedFileListFragment.writeList(context, uris);
    }

    /**
     * Keeps the access that a document picker's result intent grants past a restart of the app;
     * false when it grants none that can be kept.
     */
    public static boolean s0(Context context, Intent intent) {
        try {
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            context.getContentResolver().takePersistableUriPermission(intent.getData(), intent.getFlags() & flags);
            return true;
        } catch (SecurityException | IllegalArgumentException ex) {
            return false;
        }
    }
}
