package app.ordered;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.filelist.FileItem;
import app.filelist.FileListFragment;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The books opened or created before, newest first (FileListLoadTask keeps this order). The list
 * is kept in the app's preferences, one document URI a line.
 */
public class OrderedFileListFragment extends FileListFragment {

    /** The URIs of the list, newest first. */
    public static ArrayList<String> readList(Context context) {
        ArrayList<String> uris = new ArrayList<>();
        String list = context.getSharedPreferences("recentFiles", Context.MODE_PRIVATE).getString("files", "");
        for (String uri : list.split("\n")) {
            if (uri.length() > 0) {
                uris.add(uri);
            }
        }
        return uris;
    }

    /** Keeps uris, in their order, as the list. */
    public static void writeList(Context context, List<String> uris) {
        SharedPreferences.Editor editor = context.getSharedPreferences("recentFiles", Context.MODE_PRIVATE).edit();
        editor.putString("files", TextUtils.join("\n", uris));
        editor.commit();
    }

    /** Puts the document at the top of the list, once. */
    public static void addRecent(Context context, String uri) {
        ArrayList<String> uris = readList(context);
        uris.remove(uri);
        uris.add(0, uri);
        writeList(context, uris);
    }

    /** Takes the document off the list. */
    public static void removeRecent(Context context, String uri) {
        ArrayList<String> uris = readList(context);
        uris.remove(uri);
        writeList(context, uris);
    }

    /**
     * Keeps the access that a document picker's result intent grants past a restart of the app;
     * false when it grants none that can be kept.
     */
    public static boolean keepAccess(Context context, Intent intent) {
        try {
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            context.getContentResolver().takePersistableUriPermission(intent.getData(), intent.getFlags() & flags);
            return true;
        } catch (SecurityException | IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recent_file_list;
    }

    @Override
    public String[] listFilePaths(String url) {
        ArrayList<String> uris = readList(getActivity());
        return uris.toArray(new String[uris.size()]);
    }

    @Override
    public void saveFiles() {
        ArrayList<String> uris = new ArrayList<>();
        for (Object file : files) {
            uris.add(((FileItem) file).uri);
        }
        writeList(getActivity(), uris);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again each time, so a book opened meanwhile comes first.
        loadFiles("");
    }

    @Override
    public void onItemSelected(int position, long id) {
        // While a row is selected, a tap ends the selection; otherwise it opens the book.
        if (selectedPosition >= 0) {
            unselect();
            return;
        }
        String uri = ((FileItem) files.get(position)).uri;
        addRecent(getActivity(), uri);
        startActivity(VokabelEditorActivity.createIntent(getActivity(), uri));
    }
}
