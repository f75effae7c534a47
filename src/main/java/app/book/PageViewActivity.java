/*
 * Base activity with two alternative areas: a tabbed ViewPager of page fragments in pagesLayout,
 * and one fragment container, FragmentMain, in fragmentLayout. The back stack decides between
 * them: showFragment pushes onto it, and any change runs updateVisibility, which shows the pages
 * when the stack is empty. Back presses and dialog results go to whichever fragment
 * getCurrentFragment reports. Subclasses fill the pages in setPageAdapter during onCreate. Each
 * page is saved under "PV" plus its index and matched back to the same index on recreation, which
 * is how page fragments survive rotation. The activity also holds the app settings and the speech
 * manager that subclasses read.
 */
package app.book;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zallalio.vokabel.R;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.PersistentSpeakManager;
import app.audio.SpeechCallbacks;
import app.placeholder.EmptyFragment;
import app.settings.AppSettings;
import app.settings.ColorTheme;
import app.ui.ListItemStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class PageViewActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, DialogResultListener, SpeechCallbacks {
    public PageAdapter pageAdapter;

    public ViewPager pager;
    public TabLayout tabLayout;

    public View fragmentLayout;
    public View pagesLayout;

    public AppSettings prefsHelper;
    public PersistentSpeakManager speechHelper;

    /**
     * Called once from onCreate after the pager and tabs are linked and before saved pages are
     * restored. The number of fragments it puts into pageAdapter.fragments is the number of "PV"
     * keys the restore loop looks up.
     */
    public abstract void setPageAdapter(PageAdapter pageAdapter);

    /**
     * A subclass returning 0 makes onCreate stop after initActivity, leaving the pager, tabs,
     * layouts and adapter null.
     */
    public int getLayoutId() {
        return R.layout.activity_editor;
    }

    public final Fragment getCurrentFragment() {
        // If pagesLayout is null, or it is hidden, the current fragment is the one in
        // FragmentMain.
        boolean onPageView = pagesLayout != null && (pagesLayout.getVisibility() == View.VISIBLE);

        if(onPageView) {
            // Indexed by the pager's current item, which matches the list position because addTab
            // keeps the tabs and pages in step.
            return pageAdapter.fragments.get(pageAdapter.activity.pager.getCurrentItem());
        }
        else {
             return getSupportFragmentManager().findFragmentById(R.id.FragmentMain);
        }
    }

    public final void handleBack() {
        Fragment fr = getCurrentFragment();

        // A Stateful fragment whose canGoBack() is false consumes the back press; everything else
        // gets default back handling.
        if(fr instanceof Stateful) {
            if(!((Stateful) fr).canGoBack()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        handleBack();
    }

    public final void initActivity(Bundle savedInstanceState) {
        // The theme object is created once, lazily, and then reused by later activities.
        if(ColorTheme.instance == null) {
            ColorTheme.instance = new ColorTheme(this);
        }

        // The theme is applied before super.onCreate and before any view is inflated. This method
        // calls super.onCreate itself, so onCreate below calls it in place of its own super call.
        if (ColorTheme.instance.theme == 1)
            setTheme(R.style.AppLightTheme);

        super.onCreate(savedInstanceState);

        prefsHelper = new AppSettings(this);
        // The speech manager is created with two null arguments; resumeActivity reloads it.
        speechHelper = new PersistentSpeakManager(this, null, null);
    }

    public final void releaseSpeech() {
        // Runs the framework pause step first, so this method serves as the body of a pause.
        super.onPause();

        PersistentSpeakManager manager = speechHelper;
        // The listener is removed before stop and shutdown so no callbacks arrive. The old engine
        // stays in oldTts.
        TextToSpeech textToSpeech = manager.tts;
        if (textToSpeech != null) {
            textToSpeech.setOnUtteranceProgressListener(null);
            manager.tts.stop();
            manager.tts.shutdown();
            manager.oldTts = manager.tts;
            manager.tts = null;
        }
        // reset runs even when no engine was active.
        manager.reset();
    }

    public final void resumeActivity() {
        // Speech settings are reloaded before onResumeContent, so a subclass recomputing speech
        // state sees the fresh entries; super.onResume comes last.
        speechHelper.reload();
        onResumeContent();

        prefsHelper = new AppSettings(this);

        super.onResume();
    }

    public void onResumeContent() {
    }

    public final void showFragment(Fragment fragment, boolean allowGoBack) {
        // The layouts are switched right away instead of waiting for onBackStackChanged, which
        // runs only after the commit.
        fragmentLayout.setVisibility(View.VISIBLE);
        pagesLayout.setVisibility(View.GONE);

        // Show fragment selected
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.FragmentMain, fragment);

        // Add to back stack
        if (!transaction.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        // Every shown fragment goes on the back stack, so back pops it and an empty stack brings
        // the pages back through updateVisibility.
        transaction.addToBackStack(null);

        transaction.commit();
    }

    public final ListItemStyler getListItemStyler() {
        // A new styler is built on each call.
        return new ListItemStyler(this);
    }

    /**
     * A fragment shown in FragmentMain, or popped from it, switches the layouts and the menu.
     */
    @Override
    public void onBackStackChanged() {
        updateVisibility();
        invalidateOptionsMenu();
    }

    public final void updateVisibility() {
        int numBackStack = getSupportFragmentManager().getBackStackEntryCount();
        // An empty back stack shows the pages. Only when switching back to them does the current
        // PageFocusable page get onPageFocused().
        if(numBackStack <= 0) {
            if(pagesLayout.getVisibility() != View.VISIBLE) {
                fragmentLayout.setVisibility(View.GONE);
                pagesLayout.setVisibility(View.VISIBLE);

                // Pages are visible again, notify the current page fragment.
                int i = pageAdapter.activity.pager.getCurrentItem();
                Fragment fr = pageAdapter.fragments.get(i);
                if(fr instanceof PageFocusable) {
                    Log.d("PageViewFragActivity", "View page visible again. Notify fragment focused");
                    ((PageFocusable)fr).onPageFocused();
                }
            }
        }
        else {
            // Any back stack entry means a fragment from showFragment is on screen, so the pages
            // are hidden.
            fragmentLayout.setVisibility(View.VISIBLE);
            pagesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogResult(String id, DialogResult dialogResult) {
        // Forward to current fragment
        Fragment currentFragment = getCurrentFragment();

        // Results are dropped when the current fragment is null or does not implement
        // DialogResultListener.
        if (currentFragment != null && currentFragment instanceof DialogResultListener) {
            ((DialogResultListener) currentFragment).onDialogResult(id, dialogResult);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        initActivity(savedInstanceState);

        int layoutId = getLayoutId();

        if(layoutId == 0) {
            return;
        }

        setContentView(layoutId);

        // Use the toolbar as action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fragmentLayout = findViewById(R.id.LayoutEditorFragment);
        pagesLayout = findViewById(R.id.LayoutEditorPages);

        // HVIS VI HAR ÅTERSTÄLLT TILLSTÅNDET VILL VI INTE BÖRJA MED ATT VISA EN SE TOMMA SIDAN
        if(savedInstanceState == null) {
            // On a fresh start the pages are shown. When state is restored, the layout is left as
            // inflated, and updateVisibility below decides from the restored back stack.
            fragmentLayout.setVisibility(View.GONE);
            pagesLayout.setVisibility(View.VISIBLE);
        }

        // Set up mainPager and tabs
        pageAdapter = new PageAdapter(this, getSupportFragmentManager());

        pager = findViewById(R.id.viewpager);
        pager.setAdapter(pageAdapter);

        tabLayout = findViewById(R.id.tabs);

        // The two listeners keep the tabs and pager in step in both directions.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

        setPageAdapter(pageAdapter);

        // Restore the page fragments
        {
            FragmentManager fragmentManager = pageAdapter.activity.getSupportFragmentManager();

            // If the application was stopped we may have to restore the fragments.
            if(savedInstanceState != null) {
                // The loop runs over the fragments that setPageAdapter just created. For each
                // index i, the key "PV"+i is looked up: if it is absent, the new fragment is kept;
                // if it is present but the manager cannot return the fragment, an exception is
                // thrown. Example: three new pages with saved keys PV0 and PV2 give restored 0,
                // new 1, restored 2.
                Vector<Fragment> origFragments = pageAdapter.fragments;

                int numbers = origFragments.size();
                pageAdapter.fragments = new Vector<>();

                for(int i=0; i<numbers; i++) {
                    String key = "PV" + i;

                    Log.d("PageViewFragActivity", "Restoring page view fragment " + i + " with tag " + key);

                    String uniqueId = savedInstanceState.getString(key);
                    Fragment fragment;
                    if(uniqueId == null) {
                        fragment = null;
                    }
                    else {
                        fragment = fragmentManager.getFragment(savedInstanceState, key);
                        if(fragment == null) {
                            throw (new IllegalStateException("Fragment no longer exists for key " + key
                                    + ": unique id " + uniqueId));
                        }
                    }

                    if(fragment == null) {
                        Log.e("PageViewFragActivity", "Didn't found fragment " + i + " with tag " + key + ".");

                        // To be sure that the fragments are available
                        if(i >= origFragments.size()) {
                            Log.e("PageViewFragActivity", "Can't find fragment in original list. We are in trouble!!!");
                        }
                        else {
                            Fragment originalFragment = origFragments.get(i);
                            Log.e("PageViewFragActivity", "Using original fragment instead: " + originalFragment);

                            pageAdapter.fragments.add(originalFragment);
                        }
                    }
                    else {
                        Log.d("PageViewFragActivity", "Got fragment: " + fragment);

                        pageAdapter.fragments.add(fragment);
                    }
                }
            }

            for(int i=0; i<pageAdapter.fragments.size(); i++) {
                Log.d("PageViewFragActivity", "Fragments in list after loading: " + pageAdapter.fragments.get(i));
            }

            // Only add an empty fragment, if the system has not added it for you
            if(savedInstanceState == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace without addToBackStack keeps the back stack count at 0, so the pages
                // stay visible.
                transaction.replace(R.id.FragmentMain, new EmptyFragment());
                transaction.commit();
            }

            // Add me as back stack listener
            FragmentManager manager = getSupportFragmentManager();
            // From here on every push or pop in showFragment or back handling reaches
            // onBackStackChanged.
            manager.addOnBackStackChangedListener(this);
        }

        // Sets the initial visibility from the restored back stack, and tells the current page it
        // has focus if the pages had been hidden.
        updateVisibility();

        // Added after the restore, so focus callbacks index the final fragment list.
        pager.addOnPageChangeListener(new PageSelectedListener(this));

    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // The superclass saves the fragment manager state first; the "PV" keys added below only
        // point into that saved state.
        super.onSaveInstanceState(outState);

        // Store fragments in page view in case of rotation
        PageAdapter adapter = pageAdapter;
        FragmentManager fragmentManager = adapter.activity.getSupportFragmentManager();
        List fragments = fragmentManager.getFragments();

        for(int i=0; i<adapter.fragments.size(); i++) {
            Fragment fragment = adapter.fragments.get(i);
            try {
                String key = "PV" + i;
                Log.d("PageViewFragActivity", "Saving fragment " + fragment + " with tag " + key);

                // Check that it is in the manager
                if(!fragments.contains(fragment)) {
                    continue;
                }

                // Save the unique id of the fragment
                if (fragment.getParentFragmentManager() != fragmentManager) {
                    throw (new IllegalStateException("Fragment " + fragment
                            + " is not currently in the FragmentManager"));
                }
                // The fragment is stored by reference under its index, which restore reads back
                // with getFragment. Errors are logged per page, so one failure does not stop the
                // others from being saved.
                fragmentManager.putFragment(outState, key, fragment);
            }
            catch(Exception e) {
                Log.w("PageViewFragActivity", "Error when saving", e);
            }
        }
    }
}
