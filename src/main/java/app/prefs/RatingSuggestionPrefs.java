/*
 * Writes the rating-suggestion counter and enabled flag to the private SharedPreferences file
 * "ratingsuggestion"; commit writes synchronously, so save blocks the calling thread until the
 * values are stored.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class RatingSuggestionPrefs {
    public int counter;
    public boolean enabled;

    public final void save(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("ratingsuggestion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("counter", counter);
        editor.putBoolean("enabled", enabled);
        editor.commit();
    }
}
