package app.book;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public final class PageSelectedListener implements ViewPager.OnPageChangeListener {
    public final PageViewActivity activity;

    public PageSelectedListener(PageViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Every other page that can lose focus is told so first. Then the selected page, if it is a
     * PageFocusable, gets onPageFocused(), and the menu is rebuilt for it.
     */
    @Override
    public void onPageSelected(int position) {
        for(int i=0; i<activity.pageAdapter.fragments.size(); i++) {
            if (i != position) {
                Fragment fragment = activity.pageAdapter.fragments.get(i);
                if(fragment instanceof PageUnfocusable) {
                    ((PageUnfocusable)fragment).onPageUnfocused();
                }
            }
        }

        Fragment fragment = activity.pageAdapter.fragments.get(position);
        if(fragment instanceof PageFocusable) {
            ((PageFocusable)fragment).onPageFocused();
        }

        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
