package app.filelist;

import androidx.appcompat.view.ActionMode;
import app.book.BaseListFragment;
import app.book.PageViewActivity;
import app.menu.ContextMenuCallback;
import app.wordlist.WordListFragment;

/**
 * Holds at most one action mode for its host list. The mode field picks the host type.
 */
public final class ActionModeHolder {

    public final BaseListFragment fragment;
    public ActionMode actionMode;
    public final ContextMenuCallback callback;
    public boolean active;
    // 0 when the host is a file list, 1 when it is a word list
    public int mode;

    public ActionModeHolder(FileListFragment host) {
        mode = 0;
        this.fragment = host;
        active = false;
        callback = new ContextMenuCallback(3, this);
    }

    public ActionModeHolder(WordListFragment host) {
        mode = 1;
        this.fragment = host;
        active = false;
        callback = new ContextMenuCallback(5, this);
    }

    public final void startActionMode() {
        BaseListFragment host = this.fragment;
        switch (mode) {
            case 0:
                // Does nothing while an action mode is already held.
                if (actionMode == null) {
                    actionMode = ((PageViewActivity) ((FileListFragment) host).getActivity()).startSupportActionMode(callback);
                    active = true;
                    break;
                }
                break;
            default:
                if (actionMode == null) {
                    WordListFragment wordListFragment = (WordListFragment) host;
                    // The word list collapses its search before it starts the action mode.
                    wordListFragment.collapseSearch(true);
                    actionMode = ((PageViewActivity) wordListFragment.getActivity()).startSupportActionMode(callback);
                    active = true;
                }
                break;
        }
    }

    /**
     * The active flag is stored only when an action mode was actually held. Otherwise it is left
     * unchanged.
     */
    public final void finishActionMode(boolean active) {
        switch (mode) {
            case 0:
                if (actionMode != null) {
                    this.active = active;
                    actionMode.finish();
                    // Cleared so that a later startActionMode starts a new one.
                    actionMode = null;
                }
                break;
            default:
                if (actionMode != null) {
                    this.active = active;
                    actionMode.finish();
                    actionMode = null;
                }
                break;
        }
    }
}
