/*
 * Extends the speech manager with a list of named voice settings kept in the app's private file
 * "speaksettings". reload reads that file, replaces the list when reading succeeds, and rebuilds
 * the engine. speakOrStop looks up an entry by name and speaks with its settings, or stops when
 * the same entry and text are already speaking. It also moves entries found at index 3 or beyond
 * to the front. The loaded flag links reordering to saving: reload sets it, a reorder clears it,
 * and saveEntries writes the file only while it is clear.
 */
package app.audio;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import app.model.AnswerSet;
import app.model.LineWriter;
import app.util.EnumCodes;
import reader.LineReader;

public final class PersistentSpeakManager extends SpeakManager {

    /**
     * Hash of the entry and text last passed to speak; set to NO_MATCH after a stop, so a repeated
     * request starts speaking again.
     */
    public int lastSpeechKey = 0;

    public ArrayList<SpeakEntry> entries = new ArrayList<>();

    /**
     * True after reload and while the list order is unchanged; saveEntries skips writing while it
     * is true, and speakOrStop clears it when it reorders.
     */
    public boolean loaded = false;

    public final Context appContext;

    public PersistentSpeakManager(Context context, SpeakSettings initialSettings, LanguagesListener listener) {
        super(context, initialSettings , listener);

        appContext = context;
    }

    public final void reload()
    {
        loaded = true;

        // Null when the file can't be opened or has an unknown header; the current list is then
        // kept.
        ArrayList<SpeakEntry> newEntries = loadEntries(appContext);

        if (newEntries != null) {
            entries = newEntries;
        }

        // The engine is rebuilt whether or not the file was read.
        reinitEngine();
    }

    /**
     * Writes a header line, then five lines per entry in the order loadEntries reads them: name,
     * engine mode, engine name, locale, rate. If the file can't be opened, nothing is written and
     * nothing is reported.
     */
    public final void saveEntries() {
        if (loaded) {
            return;
        }

        LineWriter writer;

        try {
            FileOutputStream os = appContext.openFileOutput("speaksettings", Context.MODE_PRIVATE);

            writer = new LineWriter(os, "UTF-8");
        } catch (Exception ex) {
            return;
        }

        try {
            writer.writeLine("# SpeakSettings 1.00");

            for (int i = 0; i < entries.size(); i++) {
                SpeakEntry entry = entries.get(i);

                writer.writeLine(entry.name);

                String engineModeString = EnumCodes.engineModeName(entry.settings.engineMode);
                writer.writeLine(engineModeString);

                String engineName = entry.settings.engineName;
                // Nulls are written as empty lines and come back as empty strings, which
                // usesDefaultEngine treats as no engine name.
                if (engineName == null) {
                    engineName = "";
                }

                writer.writeLine(engineName);

                String locale = entry.settings.locale;
                if (locale == null)
                {
                    locale = "";
                }

                writer.writeLine(locale);
                // Rate index as a decimal number, e.g. byte 2 becomes "2"; loadEntries parses it
                // back with Byte.valueOf.
                writer.writeLine("" + (int) entry.settings.speechRate);
            }
        } catch (Exception ex) {
            Log.d("SpeakManExtended", "Error when saving.", ex);
        } finally {
            // Runs on both the success and the failure path; the stream was opened in the first
            // try block.
            writer.close();
        }
    }

    public static int indexOfEntry(String name, ArrayList<SpeakEntry> entries)
    {
        // Only the searched name is lowercased and trimmed; stored names are compared as stored,
        // so "Latin " finds an entry named "latin" but never one stored as "Latin".
        name = name.toLowerCase(Locale.getDefault()).trim();

        for (int i = 0; i < entries.size(); i++) {
            SpeakEntry entry = entries.get(i);

            if (entry.name.equals(name)) {
                return i;
            }
        }

        // -1 when no entry matches, including for an empty list.
        return -1;
    }

    public static SpeakSettings findSettings(String name, ArrayList<SpeakEntry> entries)
    {
        int index = indexOfEntry(name, entries);

        if (index >= 0) {
            SpeakEntry entry = entries.get(index);

            return entry.settings;
        } else {
            return null;
        }
    }

    public final void speakEntries(String name, AnswerSet as, boolean keepBracketedText) {

        // Texts are joined with a blank line between them, e.g. ["a","b"] gives "a\n\nb"; an empty
        // array gives "", which is still passed on.
        String stringText = "";

        for (int i = 0; i < as.texts.length; i++)
        {
            if (i != 0) {
                stringText += "\n\n";
            }

            String text = as.texts[i];

            // Keeping drops only the bracket characters, so their content is spoken.
            if (keepBracketedText)
            {
                text = text.replace("[", "").replace("]", "");
            }
            else
            {
                text = AnswerSet.stripBrackets(text);
            }

            stringText += text;
        }

        // An unknown name makes speakOrStop return false; that result is ignored here and nothing
        // is spoken.
        speakOrStop(name, stringText);
    }

    public final boolean speakOrStop(String id, String plainText) {
        int index = indexOfEntry(id, entries);

        if (index < 0)
        {
            return false;
        }

        SpeakEntry entry = entries.get(index);

        // Move entries used often closer to the front of the list.
        if (index > 2)
        {
            // Entries already at index 0 to 2 stay where they are; e.g. index 5 is removed and
            // reinserted at 0, shifting the former entries 0 to 4 down by one. Clearing loaded
            // lets saveEntries keep the new order.
            entries.remove(index);
            entries.add(0, entry);

            loaded = false;
        }

        // entry.hashCode also hashes the settings, so a change of engine, locale or rate gives a
        // new key even for the same name and text.
        int combinedSpeechKey = entry.hashCode() * 31 + plainText.hashCode();

        // The same key while the engine is still speaking acts as a toggle: the second request
        // stops speech instead of restarting it.
        if (tts != null && tts.isSpeaking() && combinedSpeechKey == lastSpeechKey)
        {
            Log.d("SpeakManExtended", "Already speaking this, stopping speak.");

            stopSpeaking();

            // Reset so that the next identical request speaks again rather than being compared
            // with the stopped one.
            lastSpeechKey = NO_MATCH;

            return true;
        }

        lastSpeechKey = combinedSpeechKey;

        // When the entry names another engine, speak rebuilds the engine and the text is spoken
        // once the new engine finishes starting.
        speak(entry.settings, plainText);

        return true;
    }

    /**
     * Value of lastSpeechKey when nothing is being tracked, the same as its initial value.
     */
    public static final int NO_MATCH = 0;

    /**
     * Returns null when the file can't be opened or its first line is not the expected header.
     * Otherwise it returns the entries read up to the first incomplete record, or up to the first
     * line that fails to parse.
     */
    public static ArrayList<SpeakEntry> loadEntries(Context context) {
        LineReader reader = null;

        try {
            FileInputStream is = context.openFileInput("speaksettings");

            reader = new LineReader(is);
        } catch (Exception ex) {
            return null;
        }

        ArrayList<SpeakEntry> retVal = new ArrayList<SpeakEntry>();

        try {
            String header = reader.readLine();

            if (header.equals("# SpeakSettings 1.00")) {
                while (true) {
                    String name = reader.readLine();
                    String engineModeString = reader.readLine();
                    String engineName = reader.readLine();
                    String locale = reader.readLine();
                    String speechRate = reader.readLine();

                    // At end of file the reads give null; a record missing its name or locale ends
                    // the list. A missing rate line instead makes Byte.valueOf throw, which also
                    // returns what was read so far.
                    if (name == null || locale == null) {
                        return retVal;
                    }

                    SpeakEntry entry = new SpeakEntry();

                    entry.name = name;
                    entry.settings = new SpeakSettings();
                    entry.settings.engineName = engineName;
                    entry.settings.locale = locale;
                    entry.settings.engineMode = EnumCodes.engineMode(engineModeString);
                    entry.settings.speechRate = Byte.valueOf(speechRate);

                    retVal.add(entry);
                }
            }
        } catch (Exception ex) {
            Log.d("SpeakManExtended", "Error when loading.", ex);

            return retVal;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        // Reached only when the header did not match.
        return null;
    }
}
