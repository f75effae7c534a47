package app.book;

import android.view.View;
import android.widget.ListView;

public final class LongClickHandler implements View.OnLongClickListener {

    public final BaseListFragment fragment;

    public final ListView listView;
    public final int position;
    /**
     * Widened to long when passed on to the fragment.
     */
    public final int id;

    public LongClickHandler(BaseListFragment fragment, ListView listView, int position, int id) {
        this.fragment = fragment;
        this.listView = listView;
        this.position = position;
        this.id = id;
    }

    /**
     * Forwards the long click to the fragment, if a list view has been set.
     */
    @Override
    public final boolean onLongClick(View view) {

        // Even with no list view, the click is consumed, so no other long-click handling runs.
        if (this.listView != null) {
            this.fragment.onItemLongClick(this.listView, view, position, this.id);
        }

        // Return true, to signal that the event was handled.
        return true;
    }
}
