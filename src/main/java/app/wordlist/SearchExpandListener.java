/*
 * Relays expand and collapse of a search action item to a WordListFragment: expanding hides its
 * footer view, and collapsing calls collapseSearch(false). Both handlers return true, so the
 * action view is allowed to change state.
 */
package app.wordlist;

import android.view.MenuItem;
import android.view.View;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final WordListFragment fragment;

    public SearchExpandListener(WordListFragment wordListFragment) {
        this.fragment = wordListFragment;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        this.fragment.collapseSearch(false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        this.fragment.footerView.setVisibility(View.GONE);
        return true;
    }
}
