/*
 * Backs the ViewPager with a plain list of fragments that the owning activity fills and, after
 * recreation, replaces. addTab appends a page and its tab together, so tab positions match page
 * positions, and getItem and getCount read only that list.
 */
package app.book;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.Vector;

public final class PageAdapter extends FragmentPagerAdapter {
    public final FragmentManager fragmentManager;
    public Fragment currentFragment = null;

    public boolean updating;

    public final PageViewActivity activity;

    public Vector<Fragment> fragments;

    public PageAdapter(PageViewActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;

        this.fragmentManager = fragmentManager;
        // The list starts empty; pages appear only through addTab or through the activity swapping
        // in a restored list.
        fragments = new Vector<>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup viewGroup) {
        // Only the container id is checked here, and the superclass method is not called.
        if (viewGroup.getId() == View.NO_ID) {
           throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public void addTab(int id, BookBaseFragment fragment) {
        fragments.add(fragment);

        String title = activity.getResources().getString(id);

        // Add tab
        TabLayout.Tab tab = activity.tabLayout.newTab();
        tab.setText(title);

        // The second argument is true only when there are no tabs yet, so only the first tab added
        // is selected.
        activity.tabLayout.addTab(tab, activity.tabLayout.getTabCount() == 0);

        // Lets the pager pick up the new count from getCount.
        notifyDataSetChanged();
    }

    public void selectPage(int index) {
        Log.d("PageViewFragActivity", "Will show page " + index + ", current page is " + activity.pager.getCurrentItem());

        // setCurrentItem is skipped when the index is already shown, so no page change is started.
        if (index != activity.pager.getCurrentItem()) {
            activity.pager.setCurrentItem(index, true);
        }
    }
}
