/*
 * Checks two things against the shared default preferences. First, every default the settings
 * screens declare equals the value the settings readers already assume when a key is missing.
 * Second, a theme chosen while the app runs shows only once the app starts again. `read` turns the
 * primitive and String public fields of QuizSettings, AppSettings, ColorTheme and a freshly made
 * quiz into one text, so a single string comparison checks every value the code reads. The static
 * ColorTheme.instance is cleared before the theme test and after each test, so no test inherits
 * another's colours.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TextView;

import app.StartApp;
import app.model.QuizSession;
import app.settings.AppSettings;
import app.settings.ColorTheme;
import app.settings.QuizSettings;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.settings.EditPreferencesHC;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings screen against the code that reads the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** The plain public fields of the readers and of a quiz made from the settings, as one text. */
    static String read(QuizDriver d) throws Exception {
        StringBuilder text = new StringBuilder();
        // The quiz is built from the same preferences as the readers, so a setting that only
        // changes how a quiz is made still changes the snapshot.
        QuizSession quiz = d.activity.createQuiz(true);
        for (Object reader : new Object[] {new QuizSettings(d.activity), new AppSettings(d.activity),
                new ColorTheme(d.activity), quiz}) {
            // getFields yields only public fields, inherited ones included, so private state never
            // enters the text.
            for (Field field : reader.getClass().getFields()) {
                // Only primitives and strings are kept because their text is their value.
                // startTime is skipped because the snapshot is compared against one made from a
                // different quiz.
                if ((field.getType().isPrimitive() || field.getType() == String.class) && !field.getName().equals("startTime")) {
                    // Each field becomes "name=value " in declaration order, e.g. "quizOrder=3 ",
                    // so the same values always give the same text.
                    text.append(field.getName()).append('=').append(field.get(reader)).append(' ');
                }
            }
        }
        return text.toString();
    }

    @Test
    public void everySettingTheCodeReadsIsOnTheScreensWithTheReadersDefault() throws Exception {
        QuizDriver d = QuizDriver.open();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With the store emptied, the first snapshot shows only the readers' own fallbacks.
        prefs.edit().clear().commit();
        String unset = read(d);
        for (int screen : new int[] {R.xml.settings_quiz, R.xml.settings_game, R.xml.settings_speech, R.xml.settings_app}) {
            // With readAgain true, each screen's android:defaultValue entries are written for keys
            // that are not yet set. Because the store was cleared, every key that has a default
            // gets written.
            PreferenceManager.setDefaultValues(context, screen, true);
        }
        // Only preferences that declare a default are written, so this set lists exactly those
        // keys. Adding or dropping a default on any of the four screens changes it and must be
        // mirrored here.
        assertEquals(new TreeSet<String>(Arrays.asList("appsettings_speech_onquestionclick",
                "appsettings_speech_speakcomment", "appsettings_theme", "gamesettings_cpw_instructions",
                "gamesettings_ctw_speed", "gamesettings_flashcard3d_instructions",
                "gamesettings_listenandlearn_answerspeakcount", "gamesettings_listenandlearn_delay",
                "quizsettings_character_checking", "quizsettings_correcting_checkcase",
                "quizsettings_correcting_showanswer", "quizsettings_include_flag_setting",
                "quizsettings_multiple_answers_checking", "quizsettings_number_of_base_quiz",
                "quizsettings_number_of_words_in_quiz", "quizsettings_quiz_multiplequestion",
                "quizsettings_quiz_order", "quizsettings_requiz_mode", "quizsettings_show_note",
                "quizsettings_sound_if_right", "quizsettings_sound_if_wrong", "quizsettings_use_selected")),
                new TreeSet<String>(prefs.getAll().keySet()));
        // An unchanged snapshot proves that each written screen default equals the reader's
        // fallback for a missing key.
        assertEquals(unset, read(d));
        // Each list's values lie in its reader's range: the highest one is still read as set.
        prefs.edit().putString("quizsettings_requiz_mode", "3").putString("quizsettings_quiz_order", "2")
                .putString("gamesettings_listenandlearn_delay", "1").putString("appsettings_theme", "0").commit();
        // The highest list values must change at least one field. Otherwise they would be falling
        // back to the defaults.
        assertNotEquals(unset, read(d));
        assertEquals(3, d.activity.createQuiz(true).repeatLimit);
        // The stored list value "2" is read as quizOrder 3. The reader maps list entries rather
        // than copying the number, and this pins that mapping.
        assertEquals(3, new QuizSettings(context).quizOrder);
        assertEquals(1, new QuizSettings(context).listenAndLearnDelay);
        assertEquals(0, new ColorTheme(context).theme);
    }

    @Test
    public void aNewThemeShowsWhenTheAppStartsNext() throws Exception {
        // Clearing the cached instance makes the first activity build its colours from the
        // preferences as they are now.
        ColorTheme.instance = null;
        QuizDriver d = QuizDriver.open();
        // The settings entry's start request is only recorded by the shadow, so the next step
        // builds that screen from the recorded intent.
        d.click(d.activity.getString(R.string.quiz_start_settings));
        ActivityController<?> settings = Robolectric.buildActivity(EditPreferencesHC.class,
                shadowOf(d.activity).getNextStartedActivity()).setup();
        // The theme value "0" is written while the editor is open. The second half of the test
        // shows it as the dark theme.
        PreferenceManager.getDefaultSharedPreferences(d.activity).edit().putString("appsettings_theme", "0").commit();
        // Closing the settings screen returns to the quiz activity, which is still alive with its
        // original theme.
        settings.pause().stop().destroy();
        // The open editor's next quiz keeps the light colours of its screen.
        assertTrue(isLight(d.activity));
        // A quiz started from the still-open activity keeps the light text colour even though the
        // stored theme has changed.
        assertEquals(d.activity.getColor(R.color.ThemeLight_TextColor), questionColor(d));
        // The activity is destroyed so the next QuizDriver.open makes a new one.
        d.controller.pause().stop().destroy();

        // A new process makes the colours anew: the launcher and the editor's quiz are dark.
        ColorTheme.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is started through StartApp as a fresh start would, and the activity
        // it returns must already be dark.
        assertFalse(isLight(StartApp.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))));
        d = QuizDriver.open();
        assertFalse(isLight(d.activity));
        assertEquals(d.activity.getColor(R.color.ThemeDark_TextColor), questionColor(d));
    }

    /**
     * Reads appcompat's isLightTheme from the activity's theme. If the theme does not set it, the
     * new TypedValue keeps data 0, which counts as dark.
     */
    static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    /** Starts the written quiz and gives its question's text colour. */
    static int questionColor(QuizDriver d) throws Exception {
        // Row 0 is the written quiz, whose page has the TextViewQuestion view.
        d.start(0);
        return ((TextView) d.current().getView().findViewById(R.id.TextViewQuestion)).getCurrentTextColor();
    }

    @After
    public void endProcess() {
        // The next test's app starts without this one's colours.
        ColorTheme.instance = null;
    }
}
