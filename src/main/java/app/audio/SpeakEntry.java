/*
 * A named set of speech settings; its hash combines the name and the settings, so
 * PersistentSpeakManager can tell a repeated request from a new one.
 */
package app.audio;

import app.util.EnumCodes;

public final class SpeakEntry {
    public SpeakSettings settings;
    public String name;

    @Override
    public int hashCode()
    {
        int retVal = 17;

        // Combine
        retVal = 31 * retVal + name.hashCode();
        retVal = 31 * retVal + settings.hashCode();

        return retVal;
    }

    @Override
    public String toString()
    {
        return name + " " + EnumCodes.engineModeName(settings.engineMode) + " " +
                settings.engineName + " " + settings.locale;
    }
}
