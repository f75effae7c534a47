package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.model.QuizSession;
import app.settings.AppSettings;
import app.settings.ColorTheme;
import app.settings.QuizSettings;

import com.zallalio.vokabel.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen against the code that reads the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** The plain public fields of the readers and of a quiz made from the settings, as one text. */
    static String read(QuizDriver d) throws Exception {
        StringBuilder text = new StringBuilder();
        QuizSession quiz = d.activity.createQuiz(true);
        for (Object reader : new Object[] {new QuizSettings(d.activity), new AppSettings(d.activity),
                new ColorTheme(d.activity), quiz}) {
            for (Field field : reader.getClass().getFields()) {
                if ((field.getType().isPrimitive() || field.getType() == String.class) && !field.getName().equals("startTime")) {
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
        prefs.edit().clear().commit();
        String unset = read(d);
        for (int screen : new int[] {R.xml.settings_quiz, R.xml.settings_game, R.xml.settings_speech, R.xml.settings_app}) {
            PreferenceManager.setDefaultValues(context, screen, true);
        }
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
        assertEquals(unset, read(d));
        // Each list's values lie in its reader's range: the highest one is still read as set.
        prefs.edit().putString("quizsettings_requiz_mode", "3").putString("quizsettings_quiz_order", "2")
                .putString("gamesettings_listenandlearn_delay", "1").putString("appsettings_theme", "0").commit();
        assertNotEquals(unset, read(d));
        assertEquals(3, d.activity.createQuiz(true).repeatLimit);
        assertEquals(3, new QuizSettings(context).quizOrder);
        assertEquals(1, new QuizSettings(context).listenAndLearnDelay);
        assertEquals(0, new ColorTheme(context).theme);
    }

    @Test
    public void aNewThemeShowsOnTheNextScreen() throws Exception {
        QuizDriver d = QuizDriver.open();
        int light = ColorTheme.instance.gameBackground;
        d.click(d.activity.getString(R.string.quiz_start_settings));
        org.robolectric.android.controller.ActivityController<?> settings = org.robolectric.Robolectric.buildActivity(
                com.zallalio.vokabel.settings.EditPreferencesHC.class,
                org.robolectric.Shadows.shadowOf(d.activity).getNextStartedActivity()).setup();
        PreferenceManager.getDefaultSharedPreferences(d.activity).edit().putString("appsettings_theme", "0").commit();
        settings.pause().stop().destroy();
        d.start(3);
        app.base.QuizFragment quiz = (app.base.QuizFragment) d.current();
        assertEquals(0, ColorTheme.instance.theme);
        assertNotEquals(light, quiz.controller.theme.gameBackground);
        assertEquals(ColorTheme.instance.gameBackground, quiz.controller.theme.gameBackground);
    }
}
