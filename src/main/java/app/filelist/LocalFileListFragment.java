/*
 * Browses folders inside the app's external files directory and lists the vocabulary books in
 * them. showPath sets currentPath, starts the parent's loadFiles and updates the path bar and
 * buttons; listFilePaths supplies the folders and books with a matching extension that
 * FileListLoadTask then reads. Clicking a row enters a folder, or records a book as recent and
 * opens it in the editor; Back walks up until it reaches the root. The current folder is restored
 * from the activity's preferences in onCreateView and saved in onPause. onResume shows it again,
 * falling back to the root when it no longer exists.
 */
package app.filelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.book.Stateful;
import app.document.DocumentPropertiesFragment;
import app.ordered.OrderedFileListFragment;
import androidx.appcompat.view.ActionMode;
import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;
import com.zallalio.vokabel.mimeTypeHandler.MimeHandler;

import java.io.File;
import java.util.ArrayList;

public class LocalFileListFragment extends FileListFragment implements View.OnClickListener, Stateful {

    /**
     * Request code that onActivityResult matches to pick out the document picker's answer.
     */
    static final int REQUEST_CODE_IMPORT = 5001;

    /**
     * Set in onCreateView; a restored currentPath must lie under it, and Home returns to it.
     */
    public String rootPath;
    public String currentPath;
    public Button newFileButton;
    public Button importButton;
    public Button homeButton;
    public TextView pathView;


    /**
     * Moves to the parent folder of the current path.
     */
    @Override
    public final boolean canGoBack() {
        // At the root, Back leaves the screen.
        if (currentPath == null || currentPath.equals(rootPath)) {
            return true;
        }
        String parent = null;
        if (currentPath != null) {
            // The parent keeps everything up to and including the position FileNames.lastSeparator
            // reports, and is empty when there is no such position; if that position is the last
            // '/', "/a/b" gives "/a/" here.
            int index = FileNames.lastSeparator(currentPath);
            if (currentPath.length() > 0 && index >= 0) {
                parent = currentPath.substring(0, index + 1);
            } else {
                parent = "";
            }
        }
        // One trailing separator is cut, so the example above becomes "/a".
        if (parent.length() > 0) {
            char lastCharacter = parent.charAt(parent.length() - 1);
            boolean endsWithSlash = (lastCharacter == '/') || (lastCharacter == '\\');
            if (endsWithSlash) {
                parent = parent.substring(0, parent.length() - 1);
            }
        }
        // Returns false once it has moved up; it returns true only at the root or when there is no
        // path.
        showPath(parent);
        return false;
    }


    @Override
    public final void onClick(View view) {
        if (view == newFileButton) {
            // unselect ends any row selection before the properties screen replaces this one.
            unselect();
            replaceFragment(DocumentPropertiesFragment.newInstance(true), false);
        } else if (view == importButton) {
            // The system picker offers any openable document of any type, and its answer arrives
            // in onActivityResult with REQUEST_CODE_IMPORT.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_CODE_IMPORT);
        } else if (view == homeButton) {
            unselect();
            // Reloads only when the current folder is not already the root.
            if (!currentPath.equals(rootPath)) {
                showPath(rootPath);
            }
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("WordListFragment", "Received an \"Activity Result\"");
        // Any other request code, or a cancelled import, is passed on to super.
        if (requestCode == REQUEST_CODE_IMPORT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                Log.i("WordListFragment", "Uri: " + uri.toString());
                // Perform operations on the document using its URI.
                Intent intent = new Intent(getActivity(), MimeHandler.class);
                intent.setData(uri);
                // The picker's grants go along, so the document stays readable there and can be kept.
                intent.addFlags(data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
                startActivity(intent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Parent overrides

    @Override
    public final String[] listFilePaths(String path) {
        // listFiles returns null when the path is not a readable folder; an empty array is used
        // instead, so the task gets no entries.
        File[] files = new File(path).listFiles();
        if (files == null) {
            files = new File[0];
            Log.d("WordListFragment", "Got null files!!!");
        } else {
            Log.d("WordListFragment", "Got " + files.length + " files.");
            // Filter out invalid files
            Context context = getActivity();
            // Filtering needs string resources, so a fragment detached from its activity returns
            // the unfiltered list.
            if (context != null) {
                String[] extensions = {
                        context.getString(R.string.files_file_extension),
                        context.getString(R.string.files_file_extension_text)};
                ArrayList<File> filtered = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    boolean accept = false;
                    // Folders are always kept; a file must match one of the two extensions
                    // exactly, including case.
                    if (!files[i].isDirectory()) {
                        File file = files[i];
                        // Checking so the file has a good extension
                        boolean hasGoodExtension = false;
                        for (String possibleExtension : extensions) {
                            String extension;
                            String filename = file.getName();
                            if (filename == null) {
                                extension = null;
                            } else {
                                int index = filename.lastIndexOf('.');
                                // A dot that lies before the position FileNames.lastSeparator
                                // reports is ignored, and the name then counts as having no
                                // extension.
                                if (FileNames.lastSeparator(filename) > index) {
                                    index = -1;
                                }
                                if (index == -1) {
                                    extension = "";
                                } else {
                                    // For "words.txt" the extension is "txt", the text after the
                                    // last dot.
                                    extension = filename.substring(index + 1);
                                }
                            }
                            if (extension.equals(possibleExtension)) {
                                hasGoodExtension = true;
                                break;
                            }
                        }
                        if (hasGoodExtension) {
                            accept = true;
                        }
                    } else {
                        accept = true;
                    }
                    if (accept) {
                        filtered.add(files[i]);
                    }
                }
                files = filtered.toArray(new File[filtered.size()]);
            }
        }
        // file: URIs are returned, which FileListLoadTask and the loader open as any other Uri.
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = Uri.fromFile(files[i]).toString();
        }
        return paths;
    }


    @Override
    public final void onItemSelected(int position, long id) {
        Log.i("FragmentList", "Item clicked: " + id);
        // While a selection is active, a click moves the selection instead of opening the file
        boolean handled;
        if (selectedPosition >= 0) {
            // The clicked row's id becomes the new selection on both the fragment and the adapter.
            int selected = selectedPosition = (int) id;
            adapter.selectedPosition = selected;
            adapter.notifyDataSetChanged();
            ActionMode actionMode = fileSelector.actionMode;
            if (actionMode != null) {
                // invalidate makes the action mode prepare its menu again for the new selection.
                actionMode.invalidate();
            }
            handled = true;
        } else {
            handled = false;
        }
        if (handled) {
            return;
        }
        // With no selection active, the entry at position is opened.
        FileItem item = (FileItem) files.get(position);
        FragmentActivity activity = getActivity();
        String uri = item.uri;
        // A folder is entered; a book is opened in the editor.
        if (new File(Uri.parse(uri).getPath()).isDirectory()) {
            showPath(Uri.parse(uri).getPath());
            return;
        }
        // The book is recorded in the recent list before the editor opens it.
        OrderedFileListFragment.addRecent(activity, uri);
        startActivity(VokabelEditorActivity.createIntent(getActivity(), uri));
    }


    @Override
    public final void onResume() {
        super.onResume();
        // A saved folder may have been deleted while the fragment was paused, and the root is used
        // then.
        if (currentPath == null || !new File(currentPath).exists()) {
            Log.w("WordListFragment", currentPath + " doesn't exists anymore. Using instead " + rootPath);
            currentPath = rootPath;
        }
        // Every resume reloads the listing, so files changed elsewhere show up.
        showPath(currentPath);
    }

    // Path handling


    public final void showPath(String path) {
        boolean endsWithSlash = false;
        // One trailing separator is removed, so "/a/b/" becomes "/a/b"; an empty path stays empty.
        if (path.length() > 0) {
            char lastCharacter = path.charAt(path.length() - 1);
            endsWithSlash = (lastCharacter == '/') || (lastCharacter == '\\');
        }
        if (endsWithSlash) {
            path = path.substring(0, path.length() - 1);
        }
        currentPath = path;
        loadFiles(currentPath);
        currentPath = path;
        // For display, leading separators are dropped while at least one character is kept, so
        // "/a/b" shows as "a", the separator text, then "b".
        while (path.length() > 1 && (path.charAt(0) == '/' || path.charAt(0) == '\\')) {
            path = path.substring(1);
        }
        Context context = getActivity();
        // The separator text is built once and kept in FileNames.folderSeparator.
        if (FileNames.folderSeparator == null) {
            FileNames.folderSeparator = " " + context.getString(R.string.folder_separator) + " ";
        }
        // Only '/' is replaced; backslashes stay in the text.
        String humanReadablePath = path.replace("/", FileNames.folderSeparator);
        pathView.setText(humanReadablePath);
        // An empty display path hides both the text and the bar that holds it.
        if (humanReadablePath.length() == 0) {
            pathView.setVisibility(View.GONE);
            setPathVisible(false);
        } else {
            pathView.setVisibility(View.VISIBLE);
            setPathVisible(true);
        }
        homeButton.setVisibility(View.VISIBLE);
        // The import button is hidden when the small_screen resource flag is set.
        if (getResources().getBoolean(R.bool.small_screen)) {
            importButton.setVisibility(View.GONE);
        } else {
            importButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the bar that holds the path text.
     */
    public final void setPathVisible(boolean visible) {
        ((View) pathView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        View view = super.onCreateView(inflater, parent, savedInstance);
        pathView = view.findViewById(R.id.TextViewFileListPath);
        newFileButton = view.findViewById(R.id.ButtonNewFile);
        importButton = view.findViewById(R.id.ButtonImport);
        homeButton = view.findViewById(R.id.ButtonHome);
        newFileButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        // The root is the app's own folder on the external storage, which needs no permission.
        rootPath = getActivity().getExternalFilesDir(null).getAbsolutePath();
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The folder saved by the last onPause is restored, and the root is used on first start.
        currentPath = prefs.getString("latestPath", rootPath);
        // A stored path outside the root is replaced by the root.
        if (!currentPath.startsWith(rootPath)) {
            currentPath = rootPath;
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The path goes into the activity's own preferences, the same ones onCreateView reads;
        // commit writes synchronously before onPause returns.
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString("latestPath", currentPath);
        editor.commit();
    }
}
