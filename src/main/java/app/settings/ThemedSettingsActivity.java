/*
 * Base for settings screens. It picks a light or dark settings style from the shared ColorTheme
 * and shows an up button that behaves like back.
 */
package app.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.zallalio.vokabel.R;

import androidx.appcompat.app.ActionBar;

public abstract class ThemedSettingsActivity extends SettingsBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (ColorTheme.instance == null) {
            ColorTheme.instance = new ColorTheme(this);
        }

        // setTheme has to run before super.onCreate, which starts the delegate and builds views.
        // Only theme 1 picks the light style; any other value picks the dark one.
        if (ColorTheme.instance.theme == 1) {
            this.setTheme(R.style.SettingsLightTheme);
        } else {
            this.setTheme(R.style.SettingsTheme);
        }

        super.onCreate(savedInstanceState);

        ActionBar actionBar = this.getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final boolean onIsMultiPane() {
        // Only extra-large screens show multiple panes.
        return (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
        // press.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
