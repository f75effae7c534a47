/*
 * Wraps an Android TextToSpeech engine, which is created asynchronously. reinitEngine releases any
 * current engine and starts a new one for the current settings; the engine then calls onInit,
 * which sets the language and rate and speaks any text that speak stored while waiting. speak
 * reuses the engine when the requested settings name the same engine and adjusts only the locale
 * or rate; otherwise it stores the text and rebuilds the engine. Utterance completion and errors
 * are passed on to the listener so it can schedule the next item.
 */
package app.audio;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.zallalio.vokabel.fragments.quiz.listenandlearn.ListenAndLearnService;

import java.util.ArrayList;
import java.util.Locale;

public abstract class SpeakManager extends UtteranceProgressListener implements  TextToSpeech.OnInitListener {

    /**
     * Told the available locales after each successful engine start.
     */
    public LanguagesListener languageListener = null;
    /**
     * Must be a ListenAndLearnService when set, since onDone and onError cast it to that type.
     */
    public SpeakCompletionListener listener = null;

    public TextToSpeech tts;
    /**
     * False from engine creation until onInit runs; while it is false, speak does nothing and
     * getAvailableLanguages returns an empty list.
     */
    public boolean ready = false;

    public final Context context;
    public SpeakSettings settings;

    /**
     * The last engine released by reinitEngine; onInit shuts it down if that engine's start
     * callback arrives after it was replaced.
     */
    public TextToSpeech oldTts;

    /**
     * Text requested while a new engine was starting; onInit speaks it once and then clears it.
     */
    public String pendingText = null;

    /**
     * Indexed by SpeakSettings.speechRate: 0 gives quarter speed, 2 normal speed, 4 four times
     * normal speed.
     */
    public final static float[] SPEED_RATES = {0.25f, 0.5f, 1.0f, 2.0f, 4.0f};

    public SpeakManager(Context context, SpeakSettings initialSettings, LanguagesListener listener)
    {
        this.context = context;

        languageListener = listener;

        settings = initialSettings;

        // A null argument gives English (UK) on the system engine, so the settings field is
        // non-null after construction.
        if (settings == null)
        {
            settings = new SpeakSettings();
            // Engine mode 2: use the system's default engine.
            settings.engineMode = 2;
            settings.locale = "en_GB";
        }
    }

    public final void reinitEngine()
    {
        if (tts != null)
        {
            // Detaching the listener first keeps callbacks from the old engine from reaching this
            // object after release.
            tts.setOnUtteranceProgressListener(null);
            tts.stop();
            tts.shutdown();
            oldTts = tts;
            tts = null;
        }

        // With no settings there is nothing to create; ready is set so that callers are not held
        // back.
        if (settings == null) {
            ready = true;
            return;
        }

        // Stays false until the new engine's onInit.
        ready = false;

        if (settings.usesDefaultEngine())
        {
            Log.d("SpeakManager", "Creating system tts.");
            tts = new TextToSpeech(context, this);
        }
        else
        {
            Log.d("SpeakManager", "Creating system tts with engine " + settings.engineName);
            tts = new TextToSpeech(context, this, settings.engineName);
        }

        tts.setOnUtteranceProgressListener(this);
    }

    public final ArrayList<Locale> getAvailableLanguages()
    {
        // An empty list rather than null before the engine is ready.
        if (!ready)
        {
            return new ArrayList<Locale>();
        }

        Locale[] list = Locale.getAvailableLocales();

        ArrayList<Locale> retVal = new ArrayList<>();

        for (Locale l : list)
        {
            try
            {
                // Only exact language-plus-country support counts; LANG_AVAILABLE or variant
                // matches are left out. Each check is guarded, so one failing locale does not end
                // the scan.
                if (tts.isLanguageAvailable(l) == TextToSpeech.LANG_COUNTRY_AVAILABLE)
                {
                    retVal.add(l);
                }
            }
            catch (Exception ex)
            {
                Log.e("SpeakManager", "Exception when checking if language is available: " + l, ex);
            }
        }

        return retVal;
    }

    public final void speak(SpeakSettings settings, String text)
    {
        // Requests made before onInit are dropped, not queued; only text stored by this method's
        // own rebuild waits in pendingText.
        if (!ready)
        {
            Log.d("SpeakManager", "Can't speak now, not intialized. Text: " + text);

            return;
        }

        if (settings == null || text == null) {
            return;
        }

        // Engine mode 1: speech is turned off.
        if (settings.engineMode == 1){
            return;
        }

        stopSpeaking();

        // The parameter shadows the field: this.settings is what the engine is set up for, and
        // settings is what the caller wants. With the same engine, only locale and rate need
        // changing, and the engine can change them in place.
        if (this.settings != null && this.settings.isSameEngine(settings))
        {
            // Requires a non-null locale in both settings.
            boolean changed = !this.settings.locale.equals(settings.locale) ||
                    this.settings.speechRate != settings.speechRate;

            if (changed)
            {
                SpeakSettings oldSettings = this.settings;
                // Assigned before applying, because applyLanguage and applyRate read
                // this.settings.
                this.settings = settings;

                if (!oldSettings.locale.equals(settings.locale)) {
                    Log.d("SpeakManager", "Need to switch language to " + settings.locale);
                    applyLanguage();
                }

                if (oldSettings.speechRate != settings.speechRate) {
                    Log.d("SpeakManager", "Need to switch rate to " + (int) settings.speechRate);
                    applyRate();
                }
            }

            stopSpeaking();

            String utteranceId = "vokabel";

            if (tts != null) {
                // QUEUE_FLUSH drops anything still queued, so only the newest text plays; the id
                // matches the one onInit uses.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            }

            return;
        }

        Log.d("SpeakManager", "Need to create new engine");

        // A different engine needs a new TextToSpeech; the text waits in pendingText until onInit.
        this.settings = settings;
        pendingText = text;

        reinitEngine();
    }

    /**
     * The locale a stored tag such as "en_GB" (Locale.toString) names: language, country, variant.
     */
    public static Locale toLocale(String tag) {
        // e.g. "en_GB" splits into ["en","GB"] and gives language en, country GB and no variant;
        // the limit of 3 keeps any further underscores inside the variant.
        String[] parts = tag.split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    public final void applyLanguage() {
        Locale locale = toLocale(settings.locale);

        // A missing or unsupported language is only logged; the engine keeps whatever language it
        // had.
        int result = tts.setLanguage(locale);

        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e("SpeakManager", "Language is not supported");
        } else {
            Log.d("SpeakManager", "Setup language successfully");
        }
    }

    public final void applyRate() {
        try {
            // speechRate picks an entry of SPEED_RATES; an index outside 0 to 4 throws, is only
            // logged, and leaves the rate unchanged.
            tts.setSpeechRate(SPEED_RATES[settings.speechRate]);
        } catch (Exception ex) {
            Log.d("SpeakManager", "Error setting rate " + (int) settings.speechRate + ": " + ex.getMessage());
        }
    }

    public final void stopSpeaking()
    {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Called after the owner has shut the engine down and kept it in oldTts: nothing is spoken
     * until reinitEngine brings up a new engine.
     */
    public final void reset()
    {
        ready = false;
        // The engine reference is left alone; clearing pendingText keeps a late onInit from
        // speaking old text.
        pendingText = null;
    }

    public final void onInit(int initStatus) {
        if (tts == null)
        {
            // This might happen if onPause was called before tts object was loaded.

            if (oldTts != null)
            {
                Log.d("SpeakManager", "Got tts:onInit on an object that should have been destroy. Was onPause called before object was intialized? Object will be killed now");
                oldTts.stop();
                oldTts.shutdown();
                oldTts = null;
            }

            return;
        }

        ready = true;

        if (initStatus == TextToSpeech.SUCCESS) {

            Log.d("SpeakManager", "Setup language");

            // Language and rate come from this.settings, which speak updated before starting this
            // engine.
            applyLanguage();
            applyRate();

            if (pendingText != null)
            {
                stopSpeaking();

                if (tts != null) {
                    tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null,
                            "vokabel");
                }
            }

            if (languageListener != null)
            {
                // Computed on each successful start, so the listener sees the locales of the
                // engine now in use.
                languageListener.onLanguagesAvailable(getAvailableLanguages());
            }

        } else {
            Log.e("SpeakManager", "Initilization Failed");
        }

        // Cleared whatever the status, so a failed start does not replay the text on a later
        // engine.
        pendingText = null;
    }

    @Override
    public final void onDone(String utteranceId) {

        // A finished utterance advances the listen-and-learn sequence.
        if (listener != null)
        {
            ListenAndLearnService las = (ListenAndLearnService) listener;

            las.scheduleNext();
        }
    }

    @Override
    public final void onError(String utteranceId) {

        // An error advances the sequence just as onDone does, so a failed utterance does not stall
        // it.
        if (listener != null)
        {
            ListenAndLearnService las = (ListenAndLearnService) listener;

            las.scheduleNext();
        }
    }

    @Override
    public final void onStart(String utteranceId) {

    }
}
