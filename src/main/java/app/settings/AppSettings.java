package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import m.h_2;

public final class AppSettings extends s3.a_2 {

    public final int questionClickMode;
    public final boolean speakComments;

    public AppSettings(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The e0 result indexes the array from h_2.b(3), whose length is passed with it. An index
        // outside that array throws.
        questionClickMode = h_2.b(3)[e0(prefs, "appsettings_speech_onquestionclick", 2, 0, h_2.b(3).length)];

        boolean comments = false;
        // getBoolean throws ClassCastException when the stored value is not a boolean, and the
        // default false is then kept.
        try {
            comments = prefs.getBoolean("appsettings_speech_speakcomment", false);
        } catch (Exception e) { }

        speakComments = comments;
    }
}
