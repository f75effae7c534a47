/*
 * Runs a dialog for choosing a text-to-speech engine, language and speech rate for the language
 * tag passed in the arguments. onCreateDialog inflates the views, takes the speak manager from the
 * host activity and restores any saved state. onResume loads stored settings, fills the engine
 * spinner from the manager's TextToSpeech engines and registers this fragment as the manager's
 * languageListener. Choosing an engine either reports its languages at once or reinitialises the
 * manager, and language lists arrive through onLanguagesAvailable. readSettings turns the spinner
 * positions into a SpeakSettings for the test button, the OK listener and saved state.
 */
package app.speak.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import android.speech.tts.TextToSpeech.EngineInfo;
import app.audio.LanguagesListener;
import app.audio.PersistentSpeakManager;
import app.audio.SpeakManager;
import app.audio.SpeakSettings;
import app.audio.SpeechCallbacks;

import app.book.BaseDialog;
import app.book.PageViewActivity;
import app.util.EnumCodes;

import com.zallalio.vokabel.R;

public class SpeakSettingsFragment extends BaseDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, LanguagesListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Mode given to the Cancel listener; any other mode makes SettingsClickListener save the
     * settings.
     */
    public static final int CANCEL_MODE = 0;
    /**
     * Position 0 is the "none" entry; position n maps to engines index n - 1.
     */
    public Spinner engineSpinner;
    public Spinner languageSpinner;
    public Spinner rateSpinner;
    public View rateLabel;
    public Button testButton;
    public EditText testTextField;
    public View languagesLabel;
    public Button showAllButton;

    /**
     * EngineInfo objects in the same order as the engine spinner's items after its first entry.
     */
    public ArrayList engines;
    /**
     * languageTag is the dialog's key from the arguments. preferredLanguageTag is a stored locale
     * that onLanguagesAvailable adds to the list if it is missing, and it is cleared once the user
     * changes engine.
     */
    public String languageTag, preferredLanguageTag;
    public PersistentSpeakManager speakManager;
    /**
     * Stays -1 until the first engine selection event, so only later selections clear
     * preferredLanguageTag.
     */
    public int lastSelection = -1;
    public View speakTestLayout;
    public TextView disclaimerView;
    /**
     * Locale in Locale.toString form, such as "en_GB", to reselect when the language list is
     * rebuilt.
     */
    public String currentLanguage;
    /**
     * Settings to display; null until restored from a bundle or loaded in onResume.
     */
    public SpeakSettings currentSettings;
    /**
     * LocaleEntry objects in the same sorted order as the language spinner's items, so a spinner
     * position indexes this list.
     */
    public ArrayList locales;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.testButton == view) {
            SpeakSettings settings = readSettings();
            String textFieldText = this.testTextField.getText().toString().trim();
            // Empty or whitespace-only text falls back to the default test string.
            if (textFieldText.length() <= 0) {
                textFieldText = getString(R.string.speak_default_test_text);
            }
            this.speakManager.speak(settings, textFieldText);
            return;
        }
        // Replaces the engine's language list with every locale the runtime reports.
        if (view == this.showAllButton) {
            ArrayList allLocales = new ArrayList();
            Locale[] availableLocales = Locale.getAvailableLocales();
            boolean listed = false;
            for (int i = 0; i < availableLocales.length; i++) {
                allLocales.add(availableLocales[i]);
            }
            // Icelandic is added when the device does not list it
            try {
                Locale locale = new Locale("is", "IS");
                int i2 = 0;
                while (true) {
                    if (i2 >= allLocales.size()) {
                        break;
                    } else if (allLocales.get(i2).equals(locale)) {
                        listed = true;
                        break;
                    } else {
                        i2++;
                    }
                }
                if (!listed) {
                    allLocales.add(locale);
                }
            } catch (Exception unused) {
            }
            // Keeps the currently chosen language selected after the list is rebuilt, unless none
            // was chosen.
            SpeakSettings settings = readSettings();
            if (settings.locale != null && settings.locale.length() > 0) {
                this.currentLanguage = settings.locale;
            }
            // The list passes through the same deduplication by language and country as an
            // engine's list.
            onLanguagesAvailable(allLocales);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (adapterView == this.engineSpinner) {
            // Any engine change after the first selection event drops the preferred tag, so a
            // locale stored for another engine is not forced into the new list.
            if (this.lastSelection >= 0) {
                this.preferredLanguageTag = null;
            }
            this.lastSelection = position;
            this.speakManager.languageListener = this;
            // Options are shown only for a real engine; position 0 means no engine, so no
            // languages are requested.
            setOptionsVisible(this.engineSpinner.getSelectedItemPosition() != 0);
            if (this.engineSpinner.getSelectedItemPosition() == 0) {
                return;
            }
            SpeakManager manager = this.speakManager;
            SpeakSettings settings = readSettings();
            // When the manager is not ready, nothing is requested and the language spinner keeps
            // its old contents.
            if (!manager.ready) {
                Log.d("SpeakManager", "Can't request languages, not intialized.");
            } else {
                SpeakSettings activeSettings = manager.settings;
                if (activeSettings != null && activeSettings.isSameEngine(settings)) {
                    // Same engine: report its languages right away
                    LanguagesListener listener = manager.languageListener;
                    if (listener != null) {
                        listener.onLanguagesAvailable(manager.getAvailableLanguages());
                    }
                } else {
                    Log.d("SpeakManager", "Need to create new engine");
                    // The locale is set after the assignment, but the manager still sees en_GB
                    // because both refer to the same object; pending text is dropped before the
                    // engine is rebuilt.
                    manager.settings = settings;
                    settings.locale = "en_GB";
                    manager.pendingText = null;
                    manager.reinitEngine();
                }
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.testTextField.getWindowToken(), 0);
        PersistentSpeakManager speakHelper = this.speakManager;
        // Unregisters so language callbacks no longer reach this fragment, then persists the entry
        // list that the OK listener edits in memory.
        speakHelper.languageListener = null;
        speakHelper.saveEntries();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.testTextField.getWindowToken(), 0);
        int i = 0;
        // Loads stored settings only when none were restored from a bundle. With no stored entry,
        // the default is engineMode 1 (no engine) at rate 2, the middle "normal" label.
        if (this.currentSettings == null) {
            this.currentSettings = PersistentSpeakManager.findSettings(this.languageTag, this.speakManager.entries);
            if (this.currentSettings == null) {
                SpeakSettings speakSettings = new SpeakSettings();
                this.currentSettings = speakSettings;
                speakSettings.engineMode = 1;
                speakSettings.speechRate = 2;
            }
            // A stored non-empty locale becomes the preferred tag so it stays listed even if the
            // engine does not report it.
            if (this.currentSettings.locale != null && this.currentSettings.locale.length() > 0) {
                this.preferredLanguageTag = this.currentSettings.locale;
            }
        }
        this.currentLanguage = this.currentSettings.locale;
        byte rate = this.currentSettings.speechRate;
        // Rates outside 0..4, the five rate labels, leave the spinner at the default set in
        // onCreateDialog.
        if (rate >= 0 && rate <= 4) {
            this.rateSpinner.setSelection(rate);
        }
        PersistentSpeakManager speakHelper = this.speakManager;
        speakHelper.languageListener = this;
        ArrayList engineList = new ArrayList();
        TextToSpeech textToSpeech = speakHelper.tts;
        // Without a TextToSpeech instance the engine list is empty and only "none" is offered.
        if (textToSpeech != null) {
            for (TextToSpeech.EngineInfo info : textToSpeech.getEngines()) {
                engineList.add(info);
            }
        }
        this.engines = engineList;
        ArrayList engineLabels = new ArrayList();
        engineLabels.add(getString(R.string.speak_settings_engine_none));
        for (int i2 = 0; i2 < this.engines.size(); i2++) {
            engineLabels.add(((EngineInfo) this.engines.get(i2)).label);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, engineLabels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.engineSpinner.setAdapter(arrayAdapter);
        // Mode 1 selects "none". Otherwise the engine whose name matches is selected at index + 1
        // to skip "none", and the selection stays at 0 if no name matches.
        if (this.currentSettings.engineMode == 1) {
            this.engineSpinner.setSelection(0);
        } else {
            this.engineSpinner.setSelection(0);
            if (this.currentSettings.engineName != null) {
                while (i < this.engines.size()) {
                    if (((EngineInfo) this.engines.get(i)).name.equals(this.currentSettings.engineName)) {
                        this.engineSpinner.setSelection(i + 1);
                    }
                    i++;
                }
            }
        }
        this.engineSpinner.setOnItemSelectedListener(this);
        this.languageSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        SpeakSettings speakSettingsReadSettings = readSettings();
        // Replacing currentSettings means a later onResume shows the spinner state rather than the
        // stored entry.
        this.currentSettings = speakSettingsReadSettings;
        // engineMode is written as a name through EnumCodes and read back with
        // EnumCodes.engineMode in onCreateDialog.
        bundle.putString("speaktype", EnumCodes.engineModeName(speakSettingsReadSettings.engineMode));
        bundle.putString("engineName", this.currentSettings.engineName);
        bundle.putString("languageCode", this.currentSettings.locale);
        bundle.putByte("rate", this.currentSettings.speechRate);
    }

    public final SpeakSettings readSettings() {
        SpeakSettings speakSettings = new SpeakSettings();
        // ArrayAdapter item ids equal positions, so id 0 is "none" and gives mode 1. Any other
        // position p gives mode 3 with engines.get(p - 1); for example, position 2 picks engines
        // index 1.
        if (this.engineSpinner.getSelectedItemId() == 0) {
            speakSettings.engineMode = 1;
        } else {
            speakSettings.engineMode = 3;
            speakSettings.engineName = ((EngineInfo) this.engines.get(this.engineSpinner.getSelectedItemPosition() - 1)).name;
        }
        // The locale stays empty when the language spinner has no items, for example before any
        // list has arrived.
        speakSettings.locale = "";
        if (this.languageSpinner.getCount() > 0) {
            speakSettings.locale = ((LocaleEntry) this.locales.get(this.languageSpinner.getSelectedItemPosition())).locale.toString();
        }
        // The rate is the spinner position, 0..4, stored as a byte.
        speakSettings.speechRate = (byte) this.rateSpinner.getSelectedItemPosition();
        return speakSettings;
    }

    @Override // app.audio.LanguagesListener
    public final void onLanguagesAvailable(ArrayList languages) {
        ArrayList candidates;
        // A lone en_US_POSIX entry is replaced by a fixed list of locales
        if (languages.size() == 1 && ((Locale) languages.get(0)).toString().equalsIgnoreCase("en_US_POSIX")) {
            ArrayList fallbackLocales = new ArrayList();
            // Each tag is split at the underscore, so "pt_BR" gives new Locale("pt", "BR").
            for (String tag : "de_DE,en_GB,en_US,es_ES,fr_FR,it_IT,pt_BR,pt_PT".split(",")) {
                String[] parts = tag.split("_");
                fallbackLocales.add(new Locale(parts[0], parts[1]));
            }
            candidates = fallbackLocales;
        } else {
            candidates = languages;
        }
        ArrayList uniqueLocales = new ArrayList();
        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            Locale locale = (Locale) it.next();
            // Variants are dropped, so locales sharing language and country collapse into one,
            // keeping the order of first appearance.
            Locale languageAndCountry = new Locale(locale.getLanguage(), locale.getCountry());
            int i = 0;
            boolean seen = false;
            while (true) {
                if (i >= uniqueLocales.size()) {
                    break;
                }
                if (((Locale) uniqueLocales.get(i)).equals(languageAndCountry)) {
                    seen = true;
                    break;
                }
                i++;
            }
            if (!seen) {
                uniqueLocales.add(languageAndCountry);
            }
        }
        // Appends the preferred locale if it is not already listed; the while loop breaks either
        // on a match or after adding it at the end.
        if (this.preferredLanguageTag != null) {
            Locale preferredLocale = SpeakManager.toLocale(this.preferredLanguageTag);
            int i2 = 0;
            while (true) {
                if (i2 >= uniqueLocales.size()) {
                    uniqueLocales.add(preferredLocale);
                    break;
                } else {
                    if (((Locale) uniqueLocales.get(i2)).equals(preferredLocale)) {
                        break;
                    }
                    i2++;
                }
            }
        }
        this.locales = new ArrayList();
        for (int i3 = 0; i3 < uniqueLocales.size(); i3++) {
            this.locales.add(new LocaleEntry((Locale) uniqueLocales.get(i3)));
        }
        // Sorting by display name happens before the names array is built, so spinner positions
        // and locales indices line up.
        Collections.sort(this.locales);
        String[] displayNames = new String[this.locales.size()];
        for (int i4 = 0; i4 < this.locales.size(); i4++) {
            displayNames[i4] = ((LocaleEntry) this.locales.get(i4)).displayName;
            // Uppercases the first letter in the default locale, for example "français (France)"
            // becomes "Français (France)"; empty names are left unchanged.
            if (displayNames[i4].length() > 0) {
                displayNames[i4] = displayNames[i4].substring(0, 1).toUpperCase(Locale.getDefault()) + displayNames[i4].substring(1);
            }
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, displayNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.languageSpinner.setAdapter(arrayAdapter);
        if (this.locales.size() > 0) {
            // Defaults to the first item, then selects the entry whose toString equals
            // currentLanguage, if any.
            this.languageSpinner.setSelection(0);
            for (int i5 = 0; i5 < this.locales.size(); i5++) {
                if (this.currentLanguage != null && ((LocaleEntry) this.locales.get(i5)).locale.toString().equals(this.currentLanguage)) {
                    this.languageSpinner.setSelection(i5);
                    break;
                }
            }
        }
        // Visibility is recomputed because the test area depends on whether locales is empty.
        setOptionsVisible(this.engineSpinner.getSelectedItemPosition() != 0);
    }

    public final void setOptionsVisible(boolean visible) {
        // Hiding removes every option view with GONE.
        if (!visible) {
            this.speakTestLayout.setVisibility(View.GONE);
            this.rateLabel.setVisibility(View.GONE);
            this.rateSpinner.setVisibility(View.GONE);
            this.languagesLabel.setVisibility(View.GONE);
            this.languageSpinner.setVisibility(View.GONE);
            this.disclaimerView.setVisibility(View.GONE);
            return;
        }
        this.rateLabel.setVisibility(View.VISIBLE);
        this.rateSpinner.setVisibility(View.VISIBLE);
        this.languagesLabel.setVisibility(View.VISIBLE);
        this.languageSpinner.setVisibility(View.VISIBLE);
        this.disclaimerView.setVisibility(View.VISIBLE);
        // The test area is INVISIBLE, keeping its space, until at least one locale is listed.
        if (this.locales == null || this.locales.size() <= 0) {
            this.speakTestLayout.setVisibility(View.INVISIBLE);
        } else {
            this.speakTestLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the engine spinner decides visibility; the checked state is not used.
        setOptionsVisible(this.engineSpinner.getSelectedItemPosition() != 0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_speak_settings, null);
        view.findViewById(R.id.LabelEngines);
        this.engineSpinner = view.findViewById(R.id.SpinnerEngines);
        this.rateLabel = view.findViewById(R.id.LabelSpeechRate);
        this.rateSpinner = view.findViewById(R.id.SpinnerSpeechRate);
        this.languagesLabel = view.findViewById(R.id.LabelLanguages);
        this.languageSpinner = view.findViewById(R.id.SpinnerLanguages);
        this.testButton = view.findViewById(R.id.ButtonTest);
        this.showAllButton = view.findViewById(R.id.ButtonShowAllLanguages);
        this.testTextField = view.findViewById(R.id.EditTextTag);
        this.speakTestLayout = view.findViewById(R.id.LayoutSpeakTest);
        this.testButton.setOnClickListener(this);
        this.showAllButton.setOnClickListener(this);
        ArrayList rateLabels = new ArrayList();
        rateLabels.add(getString(R.string.speak_settings_engine_rate_veryslow));
        rateLabels.add(getString(R.string.speak_settings_engine_rate_slow));
        rateLabels.add(getString(R.string.speak_settings_engine_rate_normal));
        rateLabels.add(getString(R.string.speak_settings_engine_rate_fast));
        rateLabels.add(getString(R.string.speak_settings_engine_rate_very_fast));
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, rateLabels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.rateSpinner.setAdapter(arrayAdapter);
        // Starts at "normal", index 2; onResume may change it from stored settings.
        this.rateSpinner.setSelection(2);
        speakManager = null;
        FragmentActivity activity = getActivity();
        // speakManager stays null unless the host is a SpeechCallbacks.
        if (activity != null && (activity instanceof SpeechCallbacks)) {
            // Relies on a SpeechCallbacks host being a PageViewActivity.
            this.speakManager = ((PageViewActivity) activity).speechHelper;
        }
        this.testTextField.setText(getArguments().getString("teststring"));
        this.languageTag = getArguments().getString("language");
        this.disclaimerView = view.findViewById(R.id.TextViewSpeakSettingsDisclamer);
        // A saved bundle takes precedence over stored entries, because onResume loads from the
        // manager only while currentSettings is null.
        if (bundle != null) {
            SpeakSettings speakSettings = new SpeakSettings();
            this.currentSettings = speakSettings;
            speakSettings.engineMode = EnumCodes.engineMode(bundle.getString("speaktype"));
            this.currentSettings.engineName = bundle.getString("engineName");
            this.currentSettings.locale = bundle.getString("languageCode");
            this.currentSettings.speechRate = bundle.getByte("rate");
            if (this.currentSettings.locale.length() > 0) {
                this.preferredLanguageTag = this.currentSettings.locale;
            }
        }
        // Options stay hidden until an engine is selected.
        setOptionsVisible(false);
        // OK gets mode 1, which saves; Cancel gets CANCEL_MODE. The dialog title is the language
        // argument.
        return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("language")).setView(view).setCancelable(true).setPositiveButton(R.string.general_ok, new SettingsClickListener(this, 1)).setNegativeButton(R.string.general_cancel, new SettingsClickListener(this, CANCEL_MODE)).create();
    }
}
