/*
 * Lets a framework PreferenceActivity use AppCompat features such as the support action bar by
 * routing lifecycle callbacks, content views, title and menu calls through one AppCompatDelegate.
 * The delegate is created lazily by getDelegate and reused for the life of the activity. Every
 * override forwards to it, so the delegate sees the same lifecycle that the activity does.
 */
package app.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class SettingsBaseActivity extends PreferenceActivity {

    public AppCompatDelegate delegate;

    /**
     * Created on the first call with a null callback and reused afterwards, so all overrides share
     * one delegate.
     */
    public final AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = AppCompatDelegate.create(this, null);
        }

        return this.delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed before super.onCreate, so that any views inflated
        // during creation already go through AppCompat's inflater. The delegate's own onCreate
        // likewise runs before the framework's.
        this.getDelegate().installViewFactory();
        this.getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public final void onPostResume() {
        // The action bar's show/hide animation is turned on here, while the activity is visible,
        // and turned off again in onStop.
        super.onPostResume();
        ActionBar actionBar = this.getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(true);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        ActionBar actionBar = this.getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.getDelegate().onDestroy();
    }

    @Override
    public final void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.getDelegate().setTitle(title);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.getDelegate().onConfigurationChanged(newConfig);
    }

    /**
     * The inflater is made once and cached in the delegate.
     */
    @Override
    public final MenuInflater getMenuInflater() {
        return this.getDelegate().getMenuInflater();
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Content goes through the delegate so that it is placed inside the delegate's decor,
        // which holds the support action bar; the framework version would bypass it.
        this.getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        this.getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().addContentView(view, params);
    }

    @Override
    public final void invalidateOptionsMenu() {
        this.getDelegate().invalidateOptionsMenu();
    }

}
