/*
 * Describes which text-to-speech engine to use, in which locale and at which rate index. Engine
 * mode 2 or a missing engine name means the system default engine. isSameEngine uses that rule to
 * decide whether SpeakManager can reuse its engine. hashCode feeds the key that
 * PersistentSpeakManager compares between requests.
 */
package app.audio;

import app.util.EnumCodes;

public final class SpeakSettings {
    public int engineMode;
    public String engineName;
    public String locale;
    public byte speechRate;

    public boolean isSameEngine(SpeakSettings other)
    {
        if (usesDefaultEngine() && other.usesDefaultEngine())
        {
            return true;
        }

        if (usesDefaultEngine() != other.usesDefaultEngine())
        {
            return false;
        }

        // Neither side uses the default engine here, so both engine names are non-null and
        // non-empty.
        return engineName.equals(other.engineName);
    }

    public boolean usesDefaultEngine()
    {
        // Engine mode 2: always the system's default engine.
        if (engineMode == 2)
        {
            return true;
        }

        if (engineName != null && engineName.length() > 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public int hashCode(){
        // Replaces null fields with empty strings on this object, so hashing also changes the
        // settings.
        if (engineName == null)
        {
            engineName = "";
        }

        if (locale == null)
        {
            locale = "";
        }

        int retVal = 19;

        // Combine
        retVal = 31 * retVal + engineName.hashCode();
        retVal = 31 * retVal + locale.hashCode();
        retVal = 31 * retVal + speechRate;
        retVal = 31 * retVal + EnumCodes.ordinal(engineMode);

        return retVal;
    }
}
