package app.filelist;

import androidx.appcompat.view.ActionMode;
import app.book.BaseListFragment;
import app.book.PageViewActivity;
import app.menu.ContextMenuCallback;
import app.wordlist.WordListFragment;

/**
 * Holds at most one event-bus subscription for its host list. The mode picks the host type.
 */
public final class SubscriptionHolder {

    public final BaseListFragment fragment;
    public ActionMode subscription;
    public final ContextMenuCallback callback;
    public boolean active;
    // 0 when the host is a file list, 1 when it is a word list
    public int mode;

    public SubscriptionHolder(FileListFragment host) {
        mode = 0;
        this.fragment = host;
        active = false;
        callback = new ContextMenuCallback(3, this);
    }

    public SubscriptionHolder(WordListFragment host) {
        mode = 1;
        this.fragment = host;
        active = false;
        callback = new ContextMenuCallback(5, this);
    }

    public final void subscribe() {
        BaseListFragment host = this.fragment;
        switch (mode) {
            case 0:
                // Does nothing while a subscription is already held.
                if (subscription == null) {
                    var callback = this.callback;
                    subscription = ((PageViewActivity) ((FileListFragment) host).getActivity()).startSupportActionMode(callback);
                    active = true;
                    break;
                }
                break;
            default:
                if (subscription == null) {
                    var callback = this.callback;
                    WordListFragment wordListFragment = (WordListFragment) host;
                    // The word list collapses its search before it subscribes.
                    wordListFragment.collapseSearch(true);
                    subscription = ((PageViewActivity) wordListFragment.getActivity()).startSupportActionMode(callback);
                    active = true;
                }
                break;
        }
    }

    /**
     * The active flag is stored only when a subscription was actually held. Otherwise it is left
     * unchanged.
     */
    public final void unsubscribe(boolean active) {
        switch (mode) {
            case 0:
                if (subscription != null) {
                    this.active = active;
                    subscription.finish();
                    // Cleared so that a later subscribe creates a new subscription.
                    subscription = null;
                }
                break;
            default:
                if (subscription != null) {
                    this.active = active;
                    subscription.finish();
                    subscription = null;
                }
                break;
        }
    }
}
