/*
 * Checks the editor's text-to-speech. It speaks word buttons and a tapped quiz question in the
 * language of their side, and does what the question-click setting asks. It releases the engine on
 * pause and reloads the speech entries on resume. The speech settings dialog stores engine,
 * language and rate in the speaksettings file, and a later editor speaks with them. All answer
 * alternatives are spoken, with or without bracketed comments. The speech entries survive a file
 * round trip, while a file with another header version, or no file at all, loads as null.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.StartApp;
import app.audio.PersistentSpeakManager;
import app.audio.SpeakEntry;
import app.audio.SpeakManager;
import app.model.AnswerSet;
import app.speak.ui.SpeakSettingsFragment;
import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SpeechTest {

    /**
     * The shadow engine records the last text spoken and the language set when it was spoken.
     */
    static void assertSpoken(TextToSpeech tts, String text, Locale locale) {
        assertEquals(text, shadowOf(tts).getLastSpokenText());
        assertEquals(locale, shadowOf(tts).getCurrentLanguage());
    }

    static View speakButton(VokabelEditorActivity editor, String word, int side) throws Exception {
        // The words tab is tab 0, and its list is found by a word it shows. In the first row,
        // Lang0 is the question side's speak button and Lang1 the answer side's.
        AdapterView<?> words = (AdapterView<?>) StartApp.find(Books.tab(editor, 0), word);
        return words.getChildAt(0).findViewById(side == 0 ? R.id.ImageButtonSpeakLang0 : R.id.ImageButtonSpeakLang1);
    }

    @Test
    public void speaksWordsAndTappedQuestionsWithTheirLanguage() throws Exception {
        Books.voices();
        // With comments spoken, "Hund [der]" is read as "Hund der", the brackets dropped.
        Books.setting("appsettings_speech_speakcomment", true);
        onQuestionClick("The answer is spoken");
        ActivityController<VokabelEditorActivity> controller = Books.open(Books.book("dog", "Hund [der]"));
        VokabelEditorActivity editor = controller.get();
        TextToSpeech tts = editor.speechHelper.tts;

        speakButton(editor, "dog", 1).performClick();
        // The answer side uses the German entry's de_DE voice, which is Locale.GERMANY.
        assertSpoken(tts, "Hund der", Locale.GERMANY);
        speakButton(editor, "dog", 0).performClick();
        assertSpoken(tts, "dog", Locale.UK);

        Books.startQuiz(editor, 0);
        // With the setting "The answer is spoken", tapping the question speaks its answer.
        editor.findViewById(R.id.TextViewQuestion).performClick();
        assertSpoken(tts, "Hund der", Locale.GERMANY);

        // Paused, the engine is let go; resumed, the entries are read again and a new engine starts.
        controller.pause();
        // Pausing shuts the engine down.
        assertTrue(shadowOf(tts).isShutdown());
        // The file is rewritten with only the English entry, so after resume the German side has
        // no voice.
        try (FileOutputStream out = Books.context().openFileOutput("speaksettings", 0)) {
            out.write("# SpeakSettings 1.00\r\nenglish\r\nDEFAULT_ENGINE\r\n\r\nen_GB\r\n2\r\n".getBytes(StandardCharsets.UTF_8));
        }
        controller.resume();
        // Resume makes a new engine rather than reusing the shut-down one.
        assertFalse(editor.speechHelper.tts == tts);
        // canSpeak follows the reloaded entries: index 0, English, can speak and index 1, German,
        // cannot.
        assertTrue(editor.canSpeak[0]);
        assertFalse(editor.canSpeak[1]);
    }

    @Test
    public void settingsDialogKeepsTheChosenVoiceForTheNextStart() throws Exception {
        // An installed TTS engine is registered for the engine-service intent, so the dialog can
        // list it under its label.
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.example.tts";
        engine.serviceInfo.name = "com.example.tts.Engine";
        engine.serviceInfo.nonLocalizedLabel = "Example voice";
        shadowOf(Books.context().getPackageManager()).addResolveInfoForIntent(
                new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        // A British voice: the stand-in engine then reports en_GB at country level.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB", "voice"));
        File book = Books.book("colour", "Farbe");
        VokabelEditorActivity editor = Books.open(book).get();

        // ButtonSpeak1 on tab 1 opens the speech settings dialog, tagged "a".
        Books.tab(editor, 1).findViewById(R.id.ButtonSpeak1).performClick();
        Books.idle(0);
        SpeakSettingsFragment dialog = (SpeakSettingsFragment) editor.getSupportFragmentManager().findFragmentByTag("a");
        // The registered engine appears at position 1 of the engine list.
        assertEquals("Example voice", dialog.engineSpinner.getAdapter().getItem(1));
        dialog.engineSpinner.setSelection(1);
        Books.idle(0);
        // Choosing an engine starts a new engine in the editor's speaker, which must report ready
        // before languages and test speech work.
        Books.ready(editor.speechHelper);
        assertEquals(Locale.UK.getDisplayName(), dialog.languageSpinner.getSelectedItem());
        // Rate position 3 is stored as rate 3 in the file.
        dialog.rateSpinner.setSelection(3);
        dialog.testTextField.setText("grey");
        dialog.testButton.performClick();
        assertSpoken(editor.speechHelper.tts, "grey", Locale.UK);

        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Books.idle(0);
        // voices() was not called in this test, so after OK the file holds only the English entry:
        // NAMED_ENGINE, the engine package, en_GB and rate 3.
        assertEquals("# SpeakSettings 1.00\r\nenglish\r\nNAMED_ENGINE\r\ncom.example.tts\r\nen_GB\r\n3\r\n",
                new String(Files.readAllBytes(new File(Books.context().getFilesDir(), "speaksettings").toPath()),
                        StandardCharsets.UTF_8));

        // A second editor on the same book reads the file the dialog wrote.
        VokabelEditorActivity next = Books.open(book).get();
        speakButton(next, "colour", 0).performClick();
        Books.ready(next.speechHelper);
        assertSpoken(next.speechHelper.tts, "colour", Locale.UK);
        // The speaker's settings come from the saved named engine.
        assertEquals("com.example.tts", next.speechHelper.settings.engineName);

        Books.tab(next, 1).findViewById(R.id.ButtonSpeak1).performClick();
        Books.idle(0);
        dialog = (SpeakSettingsFragment) next.getSupportFragmentManager().findFragmentByTag("a");
        assertEquals(1, dialog.engineSpinner.getSelectedItemPosition());
        // Only one language is offered, the en_GB voice that was made available above.
        assertEquals(1, dialog.languageSpinner.getCount());
        assertEquals(Locale.UK.getDisplayName(), dialog.languageSpinner.getSelectedItem());
        assertEquals(3, dialog.rateSpinner.getSelectedItemPosition());
    }

    /** Stores the choice of the settings screen that shows this text. */
    static void onQuestionClick(String shown) {
        // The setting stores the position of the shown text in the entries array, written as text,
        // e.g. index 1 becomes "1". A text that is not in the array stores -1.
        Books.setting("appsettings_speech_onquestionclick", Arrays.asList(Books.context().getResources()
                .getStringArray(R.array.settings_speech_onquestionclick_entries)).indexOf(shown));
    }

    @Test
    public void tappedQuestionSpeaksWhatTheSettingSays() throws Exception {
        Books.voices();
        // With "The question is spoken", tapping the question speaks its English word.
        onQuestionClick("The question is spoken");
        ActivityController<VokabelEditorActivity> controller = Books.open(Books.book("dog", "Hund"));
        VokabelEditorActivity editor = controller.get();
        Books.startQuiz(editor, 0);
        View question = editor.findViewById(R.id.TextViewQuestion);
        question.performClick();
        assertSpoken(editor.speechHelper.tts, "dog", Locale.UK);

        controller.pause();
        // The setting changes while the editor is paused, and resume makes a new engine.
        onQuestionClick("Nothing is spoken");
        controller.resume();
        Books.ready(editor.speechHelper);
        question.performClick();
        // The new engine has spoken nothing at all after the tap.
        assertEquals(null, shadowOf(editor.speechHelper.tts).getLastSpokenText());
    }

    @Test
    public void speaksEveryAnswerWithOrWithoutComments() throws Exception {
        Books.voices();
        PersistentSpeakManager speaker = new PersistentSpeakManager(Books.context(), null, null);
        // reload reads the speech entries from the file written by Books.voices.
        speaker.reload();
        Books.ready(speaker);
        AnswerSet dog = new AnswerSet("Hund [der] * Köter");

        // " German " with spaces still finds the "german" entry. Alternatives are joined by a
        // blank line, and with comments off "[der]" is left out.
        speaker.speakEntries(" German ", dog, false);
        assertSpoken(speaker.tts, "Hund\n\nKöter", Locale.GERMANY);
        speaker.speakEntries("German", dog, true);
        // With comments on, the bracketed word is spoken without its brackets.
        assertSpoken(speaker.tts, "Hund der\n\nKöter", Locale.GERMANY);
        // There is no entry for French, so nothing is spoken and false is returned.
        assertFalse(speaker.speakOrStop("French", "chien"));
    }

    @Test
    public void speakSettingsFileRoundTrip() throws Exception {
        Books.voices();
        PersistentSpeakManager speaker = new PersistentSpeakManager(Books.context(), null, null);
        speaker.entries = PersistentSpeakManager.loadEntries(Books.context());
        speaker.entries.get(0).settings.engineMode = 3;
        speaker.entries.get(0).settings.engineName = "com.example.tts";
        speaker.entries.get(1).settings.locale = "en_US_POSIX";
        // The changed entries are written back to the speaksettings file.
        speaker.saveEntries();

        ArrayList<SpeakEntry> read = PersistentSpeakManager.loadEntries(Books.context());
        assertEquals(2, read.size());
        assertEquals("english", read.get(0).name);
        // Engine mode 3 is kept together with its engine name.
        assertEquals(3, read.get(0).settings.engineMode);
        assertEquals("com.example.tts", read.get(0).settings.engineName);
        assertEquals("en_GB", read.get(0).settings.locale);
        assertEquals(2, read.get(0).settings.speechRate);
        // The entry saved as DEFAULT_ENGINE reads back as engine mode 2 with an empty engine name.
        assertEquals(2, read.get(1).settings.engineMode);
        assertEquals("", read.get(1).settings.engineName);
        assertEquals(3, read.get(1).settings.speechRate);
        // "en_US_POSIX" splits into language, country and variant.
        assertEquals(new Locale("en", "US", "POSIX"), SpeakManager.toLocale(read.get(1).settings.locale));

        try (FileOutputStream out = Books.context().openFileOutput("speaksettings", 0)) {
            // A file whose header names version 2.00 does not load.
            out.write("# SpeakSettings 2.00\r\n".getBytes(StandardCharsets.UTF_8));
        }
        assertNull(PersistentSpeakManager.loadEntries(Books.context()));
        // A missing file loads as null as well, not as an empty list.
        Books.context().deleteFile("speaksettings");
        assertNull(PersistentSpeakManager.loadEntries(Books.context()));
    }
}
