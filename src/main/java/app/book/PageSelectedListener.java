package app.book;

import androidx.fragment.app.Fragment;

public final class PageSelectedListener implements c1.f_2 {
    public final PageViewActivity activity;

    public PageSelectedListener(PageViewActivity a) {
        activity = a;
    }


    @Override
    public void b(float positionOffset, int position) {
    }

    /**
     * Every other page that can lose focus is told so first. Then the selected page, if it is a
     * Book, gets close(), and the menu is rebuilt for it.
     */
    @Override
    public void a(int position) {
        for(int i=0; i<activity.pageAdapter.fragments.size(); i++) {
            if (i != position) {
                Fragment fragment = activity.pageAdapter.fragments.get(i);
                if(fragment instanceof PageUnfocusable) {
                    ((PageUnfocusable)fragment).onPageUnfocused();
                }
            }
        }

        Fragment fragment = activity.pageAdapter.fragments.get(position);
        if(fragment instanceof Book) {
            ((Book)fragment).close();
        }

        activity.invalidateOptionsMenu();
    }

    @Override
    public void c(int state) {
    }
}
