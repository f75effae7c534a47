/*
 * Callback that receives the locales a text-to-speech engine reports as available.
 */
package app.audio;

import java.util.ArrayList;
import java.util.Locale;

public interface LanguagesListener {
    public void onLanguagesAvailable(ArrayList<Locale> languages);
}
