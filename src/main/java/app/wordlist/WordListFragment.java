/*
 * Shows the words of one vocabulary book as a list and lets the user edit it: a tap opens the word
 * editor, a long press starts marking mode, and the buttons add words or step through the book's
 * undo and redo histories. The book arrives through onBookChanged, which builds the adapter. It
 * also applies any selection saved in onSaveInstanceState and read back in onCreateView. The
 * selection field is shared with the adapter as its selector, and null means marking mode is off.
 * Import runs through the system file picker and then an import dialog, which reports back through
 * onImportFinished.
 */
package app.wordlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.book.BaseListFragment;
import app.book.PageFocusable;
import app.book.Countable;
import app.book.PageUnfocusable;
import app.book.Stateful;
import app.book.ViewCallbacks;
import app.filelist.ActionModeHolder;
import app.model.Card;
import app.model.InsertWordEdit;
import app.model.ReorderEdit;
import app.model.SetWordEdit;
import app.model.SwapWordsEdit;
import app.model.ToggleFlagEdit;
import app.model.UndoEntry;
import app.model.VocabFile;
import app.settings.ColorTheme;
import androidx.appcompat.view.ActionMode;
import app.ui.ImportCallback;
import app.ui.ImportDialogFragment;
import app.wordedit.WordEditFragment;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import java.util.ArrayList;

public class WordListFragment extends BaseListFragment implements View.OnClickListener, PageFocusable, PageUnfocusable, Stateful, Countable, ImportCallback, ViewCallbacks {

    /**
     * View fields are set in onCreateView and stay null until then, so methods that may run
     * earlier check them first.
     */
    public Button addWordButton, undoButton, redoButton;
    public TextView wordCountView, markStatusView;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    public View footerView, normalLayout, editorLayout;

    /**
     * Rebuilt on every onBookChanged, so code that runs before the first book arrives must allow
     * for null here.
     */
    public WordListAdapter adapter;

    public VocabFile wordList;

    /**
     * Read from the "ReadOnly" argument in onCreateView. When set, taps and long presses do
     * nothing, and the add, undo and redo buttons are hidden.
     */
    public boolean readOnly = false;

    /**
     * Null outside marking mode. While marking, the same object is the adapter's selector, so
     * changing its marks and then notifying the adapter redraws the marked rows.
     */
    public RowSelection selection;
    public ActionModeHolder actionMode;

    /**
     * Marked rows restored from saved state before the book is known. onBookChanged applies them
     * once and resets this to null.
     */
    public int[] pendingSelection;

    /**
     * Passing false leaves an expanded search open but still clears the adapter's highlighted row
     * and shows the footer again.
     */
    public void collapseSearch(boolean collapseView) {
        if (searchView != null) {
            if (searchMenuItem.isActionViewExpanded()) {
                if (collapseView) {
                    searchMenuItem.collapseActionView();
                }
            }

            // A negative selectedPosition means no row is highlighted, so the adapter is only
            // redrawn when one was.
            if (adapter.selectedPosition >= 0) {
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }

        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public static final int INITIAL_VALUE = 0;

    /**
     * Builds a new selection sized to the current word count and toggles each given position. It
     * then hands the selection to the adapter and tries to enter the marking layout. It needs both
     * wordList and adapter, which is why saved marks wait for onBookChanged.
     */
    public void restoreSelection(int[] positions) {
        selection = new RowSelection(wordList.wordCount());
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                selection.toggle(positions[i]);
            }
        }

        adapter.selector = selection;
        adapter.notifyDataSetChanged();

        // Does nothing unless this fragment is the activity's current page, so marks restored
        // while another page is shown stay in the selection until onPageFocused calls this again.
        showEditorLayout();
    }

    /**
     * Leaves marking mode: drops the selection, restores the normal layout and ends the
     * action mode.
     */
    public void clearSelection() {
        selection = null;

        adapter.selector = null;
        adapter.notifyDataSetChanged();
        updateButtonStates();

        normalLayout.setVisibility(View.VISIBLE);
        editorLayout.setVisibility(View.GONE);

        if (actionMode != null) {
            actionMode.finishActionMode(true);
        }
    }

    /**
     * A position of -1, which undo or redo report when there is no single row to show, is ignored
     * by scrollToPosition, so only the list and buttons refresh.
     */
    public void notifyUndoRedo(int pos) {
        adapter.notifyDataSetChanged();

        Log.d("WordListFragment", "Undo/redo affected position " + pos);

        scrollToPosition(pos);

        updateButtonStates();
    }

    @Override
    public void onItemLongClick(ListView l, View v, int position, long id) {
        Log.d("WordListFragment", "Long click on " + id);

        if (readOnly) {
            return;
        }

        boolean allMarked;
        if (selection == null) {
            // The row's context menu (Delete) opens over the marking mode that starts here.
            super.onItemLongClick(l, v, position, id);
            restoreSelection(new int[]{position});
        } else {
            // When count equals marks.length, every row counts as marked, so the next long press
            // clears the selection instead of marking everything again.
            allMarked = (selection.count == selection.marks.length);
            if (!allMarked) {
                boolean[] marked = selection.marks;
                for (int i = 0; i < marked.length; i++) {
                    marked[i] = true;
                }
                // count is set to the array length after marking every row, so the check above sees
                // "all marked" on the next long press.
                selection.count = marked.length;

                updateSelectionStatus();

                adapter.notifyDataSetChanged();
            } else {
                clearSelection();
            }
        }
    }

    @Override
    public void onItemSelected(int position, long id) {
        if (readOnly) {
            return;
        }

        if (selection != null) {
            // When toggle reports false, marking mode ends instead of refreshing the status.
            if (!selection.toggle(position)) {
                clearSelection();
                return;
            }

            updateSelectionStatus();
            adapter.notifyDataSetChanged();
        } else {
            Log.i("FragmentList", "Item clicked: " + id);

            collapseSearch(true);

            Fragment newFragment = new WordEditFragment();

            Bundle args = new Bundle();
            // With createword false the editor opens the existing word at wordid, the list
            // position that was tapped.
            args.putBoolean("createword", false);
            args.putInt("wordid", position);

            newFragment.setArguments(args);

            replaceFragment(newFragment, false);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == addWordButton) {
            Fragment newFragment = new WordEditFragment();

            Bundle args = new Bundle();
            args.putBoolean("createword", true);
            args.putInt("wordid", -1);

            newFragment.setArguments(args);

            replaceFragment(newFragment, false);
        } else if (v == undoButton) {
            VocabFile book = getBook();

            UndoEntry undoEntry;
            int undoItemPos = -1;
            synchronized (book) {
                synchronized (book) {
                    // An empty undo history leaves undoEntry null, so the book is untouched and
                    // only the views refresh.
                    boolean containsUndoEntry = book.undoHistory.size() > 0;
                    if (containsUndoEntry) {
                        undoEntry = book.undoHistory.remove(book.undoHistory.size() - 1);
                        book.redoHistory.add(undoEntry);
                    } else {
                        undoEntry = null;
                    }
                }

                if (undoEntry != null) {
                    // Any undo makes the book unsaved, even one that restores the state last
                    // saved.
                    book.saved = false;

                    if (undoEntry instanceof SetWordEdit) {
                        SetWordEdit entry = (SetWordEdit) undoEntry;
                        // Undoing a SetWordEdit removes the word at its position, and redo puts
                        // entry.entry back at the same index. An InsertWordEdit works the other
                        // way round.
                        book.words.remove(entry.position);
                        undoItemPos = entry.position;
                    } else if (undoEntry instanceof InsertWordEdit) {
                        InsertWordEdit entry = (InsertWordEdit) undoEntry;
                        book.words.add(entry.position, entry.entry);
                        undoItemPos = entry.position;
                    } else if (undoEntry instanceof ReorderEdit) {
                        ReorderEdit entry = (ReorderEdit) undoEntry;
                        // Swaps the current list with the one stored in the entry, so the same
                        // entry can be applied again by redo in the opposite direction.
                        ArrayList<Card> oldOrder = entry.oldOrder;
                        entry.oldOrder = book.words;
                        book.words = oldOrder;
                        undoItemPos = entry.toIndex;
                    } else if (undoEntry instanceof SwapWordsEdit) {
                        SwapWordsEdit entry = (SwapWordsEdit) undoEntry;
                        book.words.set(entry.position, entry.before);
                        undoItemPos = entry.position;
                    } else if (undoEntry instanceof ToggleFlagEdit) {
                        ToggleFlagEdit entry = (ToggleFlagEdit) undoEntry;
                        // Undo and redo make the same setColumnFlags call with the stored
                        // positions and column. The first flagged row is used for scrolling, or -1
                        // when the entry has no positions.
                        book.setColumnFlags(entry.positions, entry.column);
                        undoItemPos = entry.positions.length > 0 ? entry.positions[0] : -1;
                    }
                }
            }

            notifyUndoRedo(undoItemPos);
        } else if (v == redoButton) {
            VocabFile book = getBook();

            UndoEntry undoEntry;
            int undoRedoPos = -1;
            synchronized (book) {
                synchronized (book) {
                    boolean containsRedoEntry = book.redoHistory.size() > 0;
                    if (containsRedoEntry) {
                        undoEntry = book.redoHistory.remove(book.redoHistory.size() - 1);
                        book.undoHistory.add(undoEntry);
                    } else {
                        undoEntry = null;
                    }
                }

                if (undoEntry != null) {
                    book.saved = false;

                    if (undoEntry instanceof SetWordEdit) {
                        SetWordEdit entry = (SetWordEdit) undoEntry;
                        book.words.add(entry.position, entry.entry);
                        undoRedoPos = entry.position;
                    } else if (undoEntry instanceof InsertWordEdit) {
                        InsertWordEdit entry = (InsertWordEdit) undoEntry;
                        book.words.remove(entry.position);
                        undoRedoPos = entry.position;
                    } else if (undoEntry instanceof ReorderEdit) {
                        ReorderEdit entry = (ReorderEdit) undoEntry;
                        ArrayList<Card> oldOrder = entry.oldOrder;
                        entry.oldOrder = book.words;
                        book.words = oldOrder;

                        // After a redo of a reorder there is nothing to scroll to when the
                        // restored list is empty or the entry has no source index of -1. Otherwise
                        // the list scrolls to fromIndex, where undo uses toIndex.
                        if (book.words.size() == 0 || entry.fromIndex == -1) {
                            undoRedoPos = -1;
                        } else {
                            undoRedoPos = Math.max(0, entry.fromIndex);
                        }
                    } else if (undoEntry instanceof SwapWordsEdit) {
                        SwapWordsEdit entry = (SwapWordsEdit) undoEntry;
                        book.words.set(entry.position, entry.after);
                        undoRedoPos = entry.position;
                    } else if (undoEntry instanceof ToggleFlagEdit) {
                        ToggleFlagEdit entry = (ToggleFlagEdit) undoEntry;
                        book.setColumnFlags(entry.positions, entry.column);
                        undoRedoPos = entry.positions.length > 0 ? entry.positions[0] : -1;
                    }
                }
            }

            notifyUndoRedo(undoRedoPos);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v == listView) {
            // Item id 13 is the one onContextItemSelected acts on; both places must use the same
            // value.
            menu.add(0, 13, 0, R.string.editor_list_context_menu_delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemid = item.getItemId();

        switch (itemid) {
            case 13:
                VocabFile book = getBook();
                // selectedId comes from the inherited list handling of the long press that opened
                // this menu.
                int pos = (int) selectedId;

                synchronized (book) {
                    // An out-of-range id leaves the book untouched, but the selection, list and
                    // buttons are still refreshed below.
                    if (pos >= 0 && pos < book.words.size()) {
                        Card deletedentry = book.words.remove(pos);
                        // The removed card is recorded as an InsertWordEdit, so undo puts it back
                        // at pos and redo removes it again.
                        book.pushUndo(new InsertWordEdit(pos, deletedentry));
                        book.saved = false;
                    }
                }

                // The marks of the long press that opened this menu no longer match the rows.
                if (selection != null) {
                    clearSelection();
                }

                adapter.notifyDataSetChanged();

                updateButtonStates();
                break;
        }
        return true;
    }

    // Result from file picker for import
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // 6501 is the request code used when the file picker is started from the import menu item.
        if (requestCode == 6501) {
            if (resultCode == Activity.RESULT_OK) {
                // The result data contains a URI for the document or directory that
                // the user selected.
                ArrayList<String> filenames = new ArrayList<>();

                if (resultData != null) {
                    // Several picked files come back as ClipData items, and a single file comes
                    // back through getData.
                    if (resultData.getClipData() != null) {
                        for (int i = 0; i < resultData.getClipData().getItemCount(); i++) {
                            String filename = resultData.getClipData().getItemAt(i).getUri().toString();
                            filenames.add(filename);
                        }
                    } else {
                        String filename = resultData.getData().toString();
                        filenames.add(filename);
                    }
                }

                // With no result data, the list stays empty and the dialog still opens with an
                // empty name string.
                FragmentManager fm = getFragmentManager();
                String[] files = filenames.toArray(new String[0]);

                // The import dialog gets all file names in one string, separated by NUL characters
                StringBuilder joined = new StringBuilder();
                // The separator goes only between names. Two URIs give the first, one NUL, then
                // the second, and a single URI is passed unchanged.
                for (int i = 0; i < files.length; i++) {
                    if (i != 0) {
                        joined.append('\0');
                    }
                    joined.append(files[i]);
                }

                ImportDialogFragment dialog = new ImportDialogFragment();
                Bundle args = new Bundle();
                args.putString("filename", joined.toString());
                dialog.setArguments(args);
                dialog.show(fm, "x");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    @Override
    public void onImportFinished(int newWordsCount, int duplicatesCount) {
        if (selection != null) {
            clearSelection();
        }
        adapter.notifyDataSetChanged();
        updateButtonStates();

        // After the list has been told of the new words, or it stays where it was.
        if (wordList != null) {
            listView.setSelection(wordList.words.size());
        }
    }

    /**
     * Enables undo and redo by whether their histories are empty, reading the sizes while holding
     * the book's lock. It also writes the word count text. Zero words shows nothing, one word uses
     * its own string, and otherwise "{0}" is replaced, so 42 words puts "42" into the plural
     * string.
     */
    public void updateButtonStates() {
        if (undoButton != null) {
            boolean hasUndo = false;

            if (wordList != null) {
                synchronized (wordList) {
                    hasUndo = wordList.undoHistory.size() > 0;
                }

            }

            undoButton.setEnabled(hasUndo);
        }

        if (redoButton != null) {
            boolean hasRedo = false;

            if (wordList != null) {
                synchronized (wordList) {
                    hasRedo = wordList.redoHistory.size() > 0;
                }

            }

            redoButton.setEnabled(hasRedo);
        }

        // wordCountView exists only once the view is created, which getView() being non-null
        // stands for here.
        if (getView() != null) {
            if (wordList == null) {
                wordCountView.setText("");
            } else {
                int wordcount = wordList.wordCount();

                if (wordcount <= 0) {
                    wordCountView.setText("");
                } else if (wordcount == 1) {
                    wordCountView.setText(R.string.word_list_one_word);
                } else {
                    String wordCountStr = wordCountView.getContext().getString(R.string.word_list_several_words);
                    wordCountStr = wordCountStr.replace("{0}", wordcount + "");

                    wordCountView.setText(wordCountStr);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchMenuItem = searchItem;
            searchView.setOnQueryTextListener(new WordListSearchListener(this));
            searchItem.setOnActionExpandListener(new SearchExpandListener(this));
        }

        for (int j = 0; j < menu.size(); j++) {
            MenuItem item = menu.getItem(j);
            int sortCol = -1;
            if (item.getItemId() == R.id.menu_wordlist_sort0) {
                sortCol = 0;
            } else if (item.getItemId() == R.id.menu_wordlist_sort1) {
                sortCol = 1;
            }

            if (sortCol != -1) {
                String text = this.getString(R.string.editor_wordlist_menu_sort);

                if (wordList != null) {
                    text = text.replace("{0}", wordList.languageNames[sortCol]);
                } else {
                    text = text.replace("{0}", "" + (sortCol + 1));
                }

                item.setTitle(text);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters here: views are bound and listeners set before loadWordList, so a book
        // that is already loaded can reach onBookChanged with the list and buttons in place.
        View rootView = inflater.inflate(R.layout.fragment_word_list, container, false);

        bindViews(rootView);

        actionMode = new ActionModeHolder(this);
        enableOptionsMenu();

        normalLayout = rootView.findViewById(R.id.LayoutWordlistNormal);
        editorLayout = rootView.findViewById(R.id.LayoutWordlistEditor);

        normalLayout.setVisibility(View.VISIBLE);
        editorLayout.setVisibility(View.GONE);

        wordCountView = rootView.findViewById(R.id.TextViewWordCount);
        markStatusView = rootView.findViewById(R.id.TextViewMarkStatus);
        markStatusView.setBackgroundColor(ColorTheme.instance.selectionInfoBackground);
        markStatusView.setTextColor(ColorTheme.instance.selectionInfoText);


        footerView = rootView.findViewById(R.id.footer);

        Log.d("WordListFragment", "onCreateView");

        addWordButton = rootView.findViewById(R.id.ButtonAddWord);
        addWordButton.setOnClickListener(this);

        undoButton = rootView.findViewById(R.id.ButtonUndo);
        undoButton.setOnClickListener(this);
        redoButton = rootView.findViewById(R.id.ButtonRedo);
        redoButton.setOnClickListener(this);

        // getArguments() must be non-null, because the fragment is expected to be created with a
        // "ReadOnly" flag.
        readOnly = getArguments().getBoolean("ReadOnly");
        if (readOnly) {
            addWordButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
            redoButton.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            pendingSelection = savedInstanceState.getIntArray(STATE_SAVED_SELECTION);

            if (pendingSelection != null) {
                Log.d("WordListFragment", "Will selected " + pendingSelection.length + " when book are set");
            }
        }

        loadWordList();
        updateButtonStates();

        if (readOnly) {
            // In read-only mode no context menu is offered, so the delete item can never be
            // chosen.
            listView.setOnCreateContextMenuListener(null);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_wordlist_import) {
            collapseSearch(true);

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");

            // More than one file may be picked, which arrives in onActivityResult as ClipData.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.import_files_file_picker_title)),
                    6501);
            return true;
        } else if (item.getItemId() == R.id.menu_wordlist_sort0) {
            collapseSearch(true);
            wordList.sortWords(0);
            updateButtonStates();
            adapter.notifyDataSetChanged();
            return true;
        } else if (item.getItemId() == R.id.menu_wordlist_sort1) {
            collapseSearch(true);
            wordList.sortWords(1);
            updateButtonStates();
            adapter.notifyDataSetChanged();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (wordList != null) {
            listView.setSelection(wordList.words.size());
        }

        updateButtonStates();
    }

    private static final String STATE_SAVED_SELECTION = "selection";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (selection != null && selection.count > 0) {
            if (selection.count <= 1000) {
                int[] positions = selection.markedRows();
                outState.putIntArray(STATE_SAVED_SELECTION, positions);
            } else {
                Log.d("WordListFragment", "To many selections (" + selection.count + "), will not save selection");
            }
        }
    }

    /**
     * Enters the marking layout only while a selection exists and the editor activity reports this
     * fragment as current. getActivity() must be a VokabelEditorActivity, because it is cast
     * without a check.
     */
    public void showEditorLayout() {
        if (selection == null) {
            return;
        }

        Fragment f = ((VokabelEditorActivity) getActivity()).getCurrentFragment();
        if (f != this) {
            Log.w("WordListFragment", "Will not continue marking mode, fragment not focused");
            return;
        }

        updateSelectionStatus();

        normalLayout.setVisibility(View.GONE);
        editorLayout.setVisibility(View.VISIBLE);

        if (actionMode != null) {
            actionMode.startActionMode();
        }
    }

    /**
     * With one mark, the single-mark string gets the total word count as {0}. Otherwise {0} is the
     * number of marks and {1} is the total, so 3 of 20 marked gives 3 and 20. The action mode is
     * then invalidated so its items are rebuilt for the new count.
     */
    public void updateSelectionStatus() {
        int wordCount = wordList.wordCount();
        int markedCount = 0;
        if (selection != null) {
            markedCount = selection.count;
        }

        String text = getString(R.string.editor_selection_status);

        if (markedCount == 1) {
            text = getString(R.string.editor_selection_status_single);

            text = text.replace("{0}", "" + wordCount);
        } else {
            text = text.replace("{0}", "" + markedCount);
            text = text.replace("{1}", "" + wordCount);
        }

        markStatusView.setText(text);

        if (actionMode != null)
        {
            ActionMode mode = actionMode.actionMode;
            if (mode != null) {
                mode.invalidate();
            }
        }
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return R.menu.editor_wordlist_menu;
    }

    @Override
    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        FragmentActivity a = getActivity();
        if (a instanceof VokabelEditorActivity) {
            ((VokabelEditorActivity) a).showFragment(newFragment, false);
        } else {
            super.replaceFragment(newFragment, false);
        }
    }

    @Override
    public boolean canGoBack() {
        if (selection != null) {
            clearSelection();
            return false;
        }

        return true;
    }

    @Override
    public void onPageUnfocused() {
        Log.d("WordListFragment", "Not selected");

        collapseSearch(true);

        if (actionMode != null) {
            actionMode.finishActionMode(false);
        }
    }

    @Override
    public void onPageFocused() {
        Log.d("WordListFragment", "onSelected");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateButtonStates();

        showEditorLayout();
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBookChanged(VocabFile book) {
        wordList = book;

        adapter = new WordListAdapter(wordList, this.getActivity(), this, this, readOnly);

        adapter.selector = selection;

        listView.setAdapter(adapter);

        updateButtonStates();

        if (pendingSelection != null) {
            restoreSelection(pendingSelection);

            pendingSelection = null;
        }

        getActivity().invalidateOptionsMenu();
    }

    public void scrollToPosition(int requestedPos) {
        // Negative or out-of-range positions, including the -1 from undo and redo, return without
        // scrolling.
        if (listView == null || requestedPos < 0 || requestedPos >= listView.getCount()) {
            return;
        }

        int firstVisible = listView.getFirstVisiblePosition();
        View firstView = listView.getChildAt(0);
        // A partly hidden first row does not count as visible
        if ((firstView != null ? firstView.getTop() : 0) > 0) {
            if (firstVisible + 1 < listView.getCount()) {
                firstVisible++;
            }
        }

        int lastVisible = listView.getLastVisiblePosition();

        // Scrolls only when the row is above the first fully visible row or at or below the last
        // visible one. With rows 10 to 20 shown, 15 stays put, while 25 and 20 both scroll.
        if (requestedPos < firstVisible) {
            listView.smoothScrollToPosition(requestedPos);
        } else if (requestedPos >= lastVisible) {
            listView.smoothScrollToPosition(requestedPos);
        }
    }

    /**
     * Same as scrollToPosition; the marking action bar scrolls to moved words through it.
     */
    public void scrollToWord(int position) {
        scrollToPosition(position);
    }

    /**
     * Lets the options menu that the editor inflates for this page (search, sort, import) reach
     * this fragment.
     */
    public void enableOptionsMenu() {
        setHasOptionsMenu(true);
    }

    /**
     * Shows the book at once when it was loaded before this view was created; otherwise
     * onBookChanged does it when the book arrives.
     */
    public void loadWordList() {
        // notifyBookChanged comes from the base class.
        notifyBookChanged();
    }

    /**
     * After the marking action bar deleted words or changed their stars: refreshes the word count,
     * the undo and redo buttons and, while marking, the mark status.
     */
    public void onWordsChanged() {
        // The word count and the undo and redo buttons always refresh, and the mark status
        // refreshes only in marking mode, because it needs a selection to count.
        updateButtonStates();

        if (selection != null) {
            updateSelectionStatus();
        }
    }

    /**
     * After marked words were moved up or down: the marks moved with them, so the status and the
     * action bar's items are refreshed like after any other change.
     */
    public void onWordsMoved() {
        onWordsChanged();
    }
}
