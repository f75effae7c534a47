package app.book;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.t0_2;

import java.util.Vector;

/**
 * Pages live in its own fragments list; the count returned below is that list's size.
 */
public final class PageAdapter extends c1.a_2 {
    public final FragmentManager fragmentManager;
    public androidx.fragment.app.a_2 transaction = null;
    public Fragment currentFragment = null;

    public boolean updating;

    public final PageViewActivity activity;

    public Vector<Fragment> fragments;

    public PageAdapter(PageViewActivity a, FragmentManager fragmentManager) {
        this.activity = a;

        this.fragmentManager = fragmentManager;
        fragments = new Vector<>();
    }

    @Override
    public void a(@NonNull Fragment fragment) {
        // Created lazily so that several detaches share one transaction.
        if (this.transaction == null) {
           FragmentManager fragmentManager = this.fragmentManager;
           this.transaction = new androidx.fragment.app.a_2(fragmentManager);
        }
        androidx.fragment.app.a_2 transaction = this.transaction;
        FragmentManager fragmentManager = fragment.s;
        // Only unattached fragments, or those of this transaction's manager, may be detached;
        // others throw.
        if (fragmentManager == null || fragmentManager == transaction.q) {
           transaction.b(new t0_2(6, fragment));
           // Drop the current fragment so it is not referenced after detach.
           if (fragment.equals(this.currentFragment)) {
               this.currentFragment = null;
           }
        } else {
           throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment " + fragment.toString() + " is already attached to a FragmentManager.");
        }
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public void c(@NonNull ViewGroup viewGroup) {
        if (viewGroup.getId() == -1) {
           throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public void addTab(int id, BookBaseFragment fragment) {
        fragments.add(fragment);

        String title = activity.getResources().getString(id);

        // Add tab
        z1.g_2 tab = activity.tabLayout.f();
        // The title becomes the content description only when the tab has none.
        if (TextUtils.isEmpty(tab.c) && !TextUtils.isEmpty(title)) {
            tab.g.setContentDescription(title);
        }
        tab.b = title;
        z1.j_2 tabView = tab.g;
        if (tabView != null) {
            tabView.e();
        }

        // The flag is true only for the first tab added, so that tab starts selected.
        activity.tabLayout.a(tab, activity.tabLayout.b.isEmpty());

        // The observer is read under the adapter's lock.
        synchronized (this) {
            DataSetObserver b = this.b;
            if (b != null) {
                b.onChanged();
            }
        }

        this.a.notifyChanged();
    }

    public void selectPage(int index) {
        Log.d("PageViewFragActivity", "Will show page " + index + ", current page is " + activity.pager.getCurrentItem());

        // Selecting the page already shown is a no-op.
        if (index != activity.pager.getCurrentItem()) {
            activity.pager.t = false;
            activity.pager.v(index, 0, true, false);
        }
    }
}
