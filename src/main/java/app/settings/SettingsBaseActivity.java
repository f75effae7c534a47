package app.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import e.d0_2;
import e.k0_2;
import e.p_2;
import g.l_2;

/**
 * Routes content views, menus, titles and configuration changes through a lazily created delegate
 * instead of the plain preference activity.
 */
public abstract class SettingsBaseActivity extends PreferenceActivity {

    public d0_2 delegate;

    /**
     * The delegate is built on first use and reused afterwards, so every lifecycle call talks to
     * the same delegate.
     */
    public final p_2 getDelegate() {
        if (this.delegate == null) {
            k0_2 factory = p_2.a;
            this.delegate = new d0_2(this, null, null, this);
        }

        return this.delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These delegate calls run before super.onCreate, so the delegate is set up before the
        // activity creates its content.
        this.getDelegate().b();
        this.getDelegate().h();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        d0_2 delegate = (d0_2) this.getDelegate();
        delegate.z();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        d0_2 delegate = (d0_2) this.getDelegate();
        delegate.E();
        if (delegate.o != null) {
            delegate.o.q1(true);
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        d0_2 delegate = (d0_2) this.getDelegate();
        delegate.E();
        if (delegate.o != null) {
            delegate.o.q1(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.getDelegate().i();
    }

    @Override
    public final void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.getDelegate().o(title);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.getDelegate().g(newConfig);
    }

    /**
     * The inflater is made once and cached in the delegate's p field. The choice between the two
     * sources is made only on that first call.
     */
    @Override
    public final MenuInflater getMenuInflater() {
        d0_2 delegate = (d0_2) this.getDelegate();
        if (delegate.p == null) {
            delegate.E();
            l_2 inflater;
            if (delegate.o != null) {
                inflater = new l_2(delegate.o.j0());
            } else {
                inflater = new l_2(delegate.k);
            }

            delegate.p = inflater;
        }

        return delegate.p;
    }

    /**
     * Every setContentView and addContentView variant goes to the delegate rather than to the
     * framework window directly.
     */
    @Override
    public final void setContentView(int layoutResID) {
        this.getDelegate().l(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        this.getDelegate().m(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().n(view, params);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().a(view, params);
    }

    @Override
    public final void invalidateOptionsMenu() {
        this.getDelegate().c();
    }

}
