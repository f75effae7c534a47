package app.book;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallalio.vokabel.R;

public abstract class BaseListFragment extends BookBaseFragment {

    /**
     * Stays -1 until a long click on this fragment's list stores an id.
     */
    public long selectedId = -1;
    public ListView listView = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("ListFragment", "onActivityCreated");

        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        activity.invalidateOptionsMenu();
    }

    /**
     * E: Main method to create the view for a BaseListFragment.
     * Inflates the general list fragment layout, get's all views and returns the main view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the returned view to container.
        View view = inflater.inflate(R.layout.fragment_general_list, container, false);

        this.bindViews(view);

        return view;
    }

    /**
     * E: Get the general list view and attach the empty text view.
     */
    public final void bindViews(View view) {
        this.listView = view.findViewById(android.R.id.list);
        // The empty view is shown instead of the list while the list has no items.
        this.listView.setEmptyView(view.findViewById(android.R.id.empty));
        // The fragment itself builds the context menu that onItemLongClick opens.
        this.listView.setOnCreateContextMenuListener(this);
    }

    /**
     * E: What should be executed every time an item is selected.
     */
    public abstract void onItemSelected(int position, long id);

    /**
     * E: Issued when a long click is triggered.
     *
     * If the listView triggering the event is the listView of this fragment,
     * the selected ID is stored and the activity is asked to open its context menu.
     *
     * @param id The ID of the item for which the long click event was triggered.
     */
    public void onItemLongClick(ListView listView, View view, int position, long id) {
        Log.d("ListFragment", "Long click on " + id);

        // Long clicks from another list view are ignored. The id is stored before the menu opens
        // so menu handling can tell which item it was for.
        if (listView == this.listView)   {
            this.selectedId = id;

            androidx.fragment.app.FragmentActivity activity = getActivity();
            activity.openContextMenu(this.listView);
        }
    }
}
