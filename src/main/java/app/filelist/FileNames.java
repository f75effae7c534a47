package app.filelist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

// File names and paths as the file lists show them.
public final class FileNames {

    /** The display form of the folder separator, made by the local file list on first use. */
    public static String folderSeparator;

    /** Index of the last '/' or '\\', or -1. */
    public static int lastSeparator(String path) {
        return path == null ? -1 : Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /** The name without its folders; never null. */
    public static String nameOf(String path) {
        return path == null ? "" : path.substring(lastSeparator(path) + 1);
    }

    /** The document's display name: the provider's for a content URI, else the last path segment. */
    public static String displayName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
    }
}
