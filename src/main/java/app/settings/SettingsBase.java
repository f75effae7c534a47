package app.settings;

import android.content.SharedPreferences;

// Base of the app's settings classes: reads the int settings that preference screens keep as text.
public class SettingsBase {

    /** The value of key within min..max, else def; a missing or unreadable value gives def too. */
    public static int readInt(SharedPreferences prefs, String key, int def, int min, int max) {
        int value;
        try {
            value = Integer.parseInt(prefs.getString(key, "" + def).trim());
        } catch (ClassCastException ex) {
            value = prefs.getInt(key, def);
        } catch (NumberFormatException ex) {
            return def;
        }
        return value < min || value > max ? def : value;
    }
}
