package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.EnumCodes;

public final class AppSettings extends SettingsBase {

    public final int questionClickMode;
    public final boolean speakComments;

    public AppSettings(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The readInt result indexes the array from EnumCodes.codes(3), whose length is passed with
        // it. An index outside that array throws.
        questionClickMode = EnumCodes.codes(3)[readInt(prefs, "appsettings_speech_onquestionclick", 2, 0, EnumCodes.codes(3).length)];

        boolean comments = false;
        // getBoolean throws ClassCastException when the stored value is not a boolean, and the
        // default false is then kept.
        try {
            comments = prefs.getBoolean("appsettings_speech_speakcomment", false);
        } catch (Exception e) { }

        speakComments = comments;
    }
}
