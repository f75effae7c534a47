/*
 * Builds the settings screen from one header resource, where each header opens one of the
 * fragments nested here. Each fragment loads its own preference XML when it is created.
 * isValidFragment decides which fragment names a header may open, and it admits only these nested
 * classes. Each concrete fragment passes its screen up from a no-argument constructor, so it can
 * be created by class name.
 */
package com.zallalio.vokabel.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.zallalio.vokabel.R;

import java.util.List;

import app.settings.ThemedSettingsActivity;

// The settings screen: a list of headers, each opening one preference screen of res/xml.
public final class EditPreferencesHC extends ThemedSettingsActivity {

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        loadHeadersFromResource(R.xml.settings_headers, target);
    }

    /**
     * A nested class's binary name is the outer name, a $ and the inner name, so this prefix
     * admits exactly the classes declared in this activity.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only the screens below may be shown.
        return fragmentName.startsWith(EditPreferencesHC.class.getName() + "$");
    }

    // Shows one preference screen.
    public abstract static class SettingsFragment extends PreferenceFragment {
        public final int screen;

        public SettingsFragment(int screen) {
            this.screen = screen;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // super.onCreate runs first because it sets up the preference manager that this
            // inflation uses.
            addPreferencesFromResource(screen);
        }
    }

    public static final class QuizSettingsFragment extends SettingsFragment {
        public QuizSettingsFragment() {
            super(R.xml.settings_quiz);
        }
    }

    public static final class GameSettingsFragment extends SettingsFragment {
        public GameSettingsFragment() {
            super(R.xml.settings_game);
        }
    }

    public static final class SpeechSettingsFragment extends SettingsFragment {
        public SpeechSettingsFragment() {
            super(R.xml.settings_speech);
        }
    }

    public static final class AppSettingsFragment extends SettingsFragment {
        public AppSettingsFragment() {
            super(R.xml.settings_app);
        }
    }
}
