package app.filelist;

import app.activity.BaseActivity;
import app.book.BaseListFragment;
import app.event.Subscription;
import app.menu.ContextMenuCallback;
import app.wordlist.WordListFragment;

/**
 * Holds at most one event-bus subscription for its host list. The mode picks the host type.
 */
public final class SubscriptionHolder {

    public final BaseListFragment host;
    public Subscription subscription;
    public final ContextMenuCallback callback;
    public boolean active;
    // 0 when the host is a file list, 1 when it is a word list
    public int mode;

    public SubscriptionHolder(FileListFragment host) {
        mode = 0;
        this.host = host;
        active = false;
        callback = new ContextMenuCallback(3, this);
    }

    public SubscriptionHolder(WordListFragment host) {
        mode = 1;
        this.host = host;
        active = false;
        callback = new ContextMenuCallback(5, this);
    }

    public final void subscribe() {
        BaseListFragment host = this.host;
        switch (mode) {
            case 0:
                // Does nothing while a subscription is already held.
                if (subscription == null) {
                    var callback = this.callback;
                    subscription = ((BaseActivity) ((FileListFragment) host).getActivity()).getEventBus().subscribe(callback);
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
                    subscription = ((BaseActivity) wordListFragment.getActivity()).getEventBus().subscribe(callback);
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
                    subscription.unsubscribe();
                    // Cleared so that a later subscribe creates a new subscription.
                    subscription = null;
                }
                break;
            default:
                if (subscription != null) {
                    this.active = active;
                    subscription.unsubscribe();
                    subscription = null;
                }
                break;
        }
    }
}
