/*
 * Lets the user pick a text-to-speech language and voice and hear a sample of the passed article
 * text with them. onActivityCreated reads the arguments, creates the engine with this fragment as
 * init listener and keeps both selectors disabled. onInit fills them from the engine's locales and
 * offline voices, restores the saved picks from the default SharedPreferences and enables them. A
 * pick runs onLanguageSelected or onVoiceSelected and then applyAndPlaySample, while the custom
 * list dialog confirms through onValueChanged, which stores the choice under KEY_LANG_COUNTRY or
 * KEY_VOICE. Both entry lists put "Default" at index 0, so entry i above 0 maps to item i-1 in
 * languagePairs or voices.
 */
package com.evrorex.edzter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.views.ActionButtonsPreference;
import com.evrorex.edzter.views.ListPreferenceDialog;
import com.evrorex.edzter.views.TextViewPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.jsoup.Jsoup;

public class TextToSpeechSettingsFragment extends PreferenceFragmentCompat implements TextToSpeech.OnInitListener, ListPreferenceDialog.ValueChangeListener {
    /**
     * Stored values: KEY_LANG_COUNTRY holds "language_country" such as "en_US", KEY_VOICE holds a
     * voice name; an empty string means the default.
     */
    public static String KEY_LANG_COUNTRY = "tts_lang_country", KEY_VOICE = "tts_voice", KEY_SPEECH_RATE = "speech_rate";
    private ListPreference languagePreference, voicePreference;
    private CharSequence[] languageEntries = null, languageEntryValues = null, voiceEntries = null, voiceEntryValues = null;
    private ArrayList<Voice> voices;
    private ArrayList<Pair<String, String>> languagePairs = null;
    private TextToSpeech tts;
    private boolean ttsReady = false;
    /**
     * Selector positions: -1 means Default was chosen in the list, 0 means reset to Default, and a
     * value above 0 is an entry whose item sits at index-1.
     */
    private int selectedLanguageIndex = -1, selectedVoiceIndex = -1;
    /**
     * Language and country passed in the arguments, used whenever Default is in effect.
     */
    private String initialLanguage, initialCountry;
    /**
     * Language whose voices loadVoices lists, with its country; both start from the initial
     * values.
     */
    private String languageCode, countryCode;
    private ActionButtonsPreference actionButtons;
    private String defaultText = "";
    private String sampleText = "This is an example of this language";
    private boolean speaking = false;
    private int spokenCount = 0;
    private SharedPreferences preferences = null;
    private TextViewPreference descriptionPreference;

    /**
     * Matches the saved string case-insensitively against each pair joined by "_". A hit at pair 2
     * returns entry 3 and makes that pair current, so the later loadVoices lists its voices. An
     * empty or unmatched value gives 0.
     */
    private int restoreLanguageSelection() {
        String selectedLanguageString = preferences.getString(KEY_LANG_COUNTRY, "");
        int languageIndex = 0;
        if (!selectedLanguageString.equals(""))           // select the previously selected language or the default language
        {
            for (int i = 0; i < languagePairs.size(); i++) {
                Pair<String, String> p = languagePairs.get(i);
                String pairString = p.first + "_" + p.second;
                if (pairString.equalsIgnoreCase(selectedLanguageString)) {
                    languageIndex = i + 1;
                    languageCode = p.first;
                    countryCode = p.second;
                    break;
                }
            }
        }

        return languageIndex;
    }

    /**
     * Looks up the saved voice by name among the voices already loaded for the current language. A
     * voice of another language, or an empty value, gives 0, the Default entry.
     */
    private int restoreVoiceSelection() {
        String selectedVoiceName = preferences.getString(KEY_VOICE, "");
        int voiceIndex = 0;
        if (!selectedVoiceName.equals("")) {
            for (int i = 0; i < voices.size(); i++) {
                Voice voice = voices.get(i);
                if (voice.getName().equalsIgnoreCase(selectedVoiceName)) {
                    return i + 1;
                }
            }
        }
        return voiceIndex;
    }

    /**
     * Does nothing until onInit has succeeded. Stops speech in progress so the new sample replaces
     * it rather than queuing behind it.
     */
    private void applyAndPlaySample() {
        if (!ttsReady) {
            return;
        }

        if (tts.isSpeaking()) {
            tts.stop();
        }

        //================================= SET LANGUAGE ===========================
        Pair<String, String> selectedLanguage;
        // Position -1 or 0 speaks with the initial locale; 0 also clears the stored language.
        if (selectedLanguageIndex == -1) {
            selectedLanguage = Pair.create(initialLanguage, initialCountry);
        } else {
            if (selectedLanguageIndex == 0) {
                // default selected
                preferences.edit().putString(TextToSpeechSettingsFragment.KEY_LANG_COUNTRY, "").commit();
                selectedLanguage = Pair.create(initialLanguage, initialCountry);
            } else {
                selectedLanguage = languagePairs.get(selectedLanguageIndex - 1);
            }
        }

        tts.setLanguage(new Locale(selectedLanguage.first, selectedLanguage.second));

        //================================= SET VOICE ===========================
        if (selectedVoiceIndex == 0) {
            // default selected
            preferences.edit().putString(TextToSpeechSettingsFragment.KEY_VOICE, "").commit();
        } else if (selectedVoiceIndex != -1) {
            // Position 0 clears the stored voice and -1 leaves it; neither calls setVoice, so the
            // engine keeps the voice that setLanguage chose. Only a listed entry is applied here.
            tts.setVoice(voices.get(selectedVoiceIndex - 1));
        }

        speak(sampleText);
    }

    /**
     * Guarded because the entries stay null until onInit; the reset button also calls it.
     */
    private void resetLanguageToDefault() {
        if (languagePreference != null && languageEntries != null && languageEntries.length > 0) {
            languagePreference.setSummary(languageEntries[0]);
            languagePreference.setValueIndex(0);
            selectedLanguageIndex = 0;
        }
    }

    private void resetVoiceToDefault() {
        if (voicePreference != null && voiceEntries != null && voiceEntries.length > 0) {
            voicePreference.setSummary(voiceEntries[0]);
            voicePreference.setValueIndex(0);
            selectedVoiceIndex = 0;
        }
    }

    /**
     * Reloads the voice list for the chosen language, rebuilds the voice selector, then resets it.
     * The reset leaves selectedVoiceIndex at 0, so the following applyAndPlaySample clears the
     * stored voice. Choosing Default keeps the current languageCode for that reload.
     */
    private void onLanguageSelected(int index) {
        if (index == 0) // default selected
        {
            selectedLanguageIndex = -1;
            loadVoices();
            voicePreference.setEntries(voiceEntries);
            voicePreference.setDefaultValue(voiceEntries[0]);
            voicePreference.setEntryValues(voiceEntryValues);
            voicePreference.setSummary(voiceEntries[0]);

            resetVoiceToDefault();
        } else {
            Pair<String, String> lp = languagePairs.get(index - 1);     // -1 for "default" at index 0
            languageCode = lp.first;
            countryCode = lp.second;
            loadVoices();
            selectedLanguageIndex = index;
            voicePreference.setEntries(voiceEntries);
            voicePreference.setDefaultValue(voiceEntries[0]);
            voicePreference.setEntryValues(voiceEntryValues);
            voicePreference.setSummary(voiceEntries[0]);

            resetVoiceToDefault();
        }
    }

    /**
     * Default maps to -1, so applyAndPlaySample neither sets a voice nor clears the stored one.
     */
    private void onVoiceSelected(int index) {
        if (index == 0) {
            selectedVoiceIndex = -1;
        } else {
            selectedVoiceIndex = index;
        }
    }

    /**
     * Keeps only locales with a country, so "en_US" is listed and a bare "en" is not. Entry values
     * are the strings "0", "1" and so on, which the change listeners parse back with
     * Integer.valueOf. Positions depend on the set's iteration order; the stored values are codes
     * and names, not positions.
     */
    private void loadLanguages() {
        Set<Locale> set = tts.getAvailableLanguages();
        Iterator<Locale> it = set.iterator();
        int index = 1;

        ArrayList<String> languageTitles = new ArrayList<>(), languageIndicies = new ArrayList<>();
        languagePairs = new ArrayList<>();

        languageTitles.add("Default");
        languageIndicies.add("0");

        while (it.hasNext()) {
            Locale locale = it.next();
            if (!TextUtils.isEmpty(locale.getCountry())) {
                languageTitles.add(locale.getDisplayName());
                languagePairs.add(Pair.create(locale.getLanguage(), locale.getCountry()));
                languageIndicies.add(String.valueOf(index));

                index++;
            }
        }

        languageEntries = new CharSequence[languageTitles.size()];
        languageEntries = languageTitles.toArray(languageEntries);

        languageEntryValues = new CharSequence[languageIndicies.size()];
        languageEntryValues = languageIndicies.toArray(languageEntryValues);
    }

    /**
     * Lists voices that need no network and whose language equals languageCode, ignoring case; the
     * country is not compared. They are titled "Voice 1", "Voice 2" and so on, in iteration order.
     */
    private void loadVoices() {
        Set<Voice> set = tts.getVoices();
        Iterator<Voice> it = set.iterator();
        int index = 1;

        voices = new ArrayList<>();

        ArrayList<String> voiceTitles = new ArrayList<>(), voiceIndices = new ArrayList<>();
        voiceTitles.add("Default");
        voiceIndices.add("0");

        while (it.hasNext()) {
            Voice v = it.next();
            if (!v.isNetworkConnectionRequired()) {
                if (v.getLocale().getLanguage().equalsIgnoreCase(languageCode)) {
                    voiceTitles.add("Voice " + index);
                    voices.add(v);
                    voiceIndices.add(String.valueOf(index));

                    index++;
                }
            }
        }

        voiceEntries = new CharSequence[voiceTitles.size()];
        voiceEntries = voiceTitles.toArray(voiceEntries);

        voiceEntryValues = new CharSequence[voiceIndices.size()];
        voiceEntryValues = voiceIndices.toArray(voiceEntryValues);
    }

    /**
     * Strips HTML down to its text, e.g. "<p>Hi <b>there</b></p>" gives "Hi there".
     */
    public String formatSampleText(String content) {
        return (Jsoup.parse(content).text());
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        ListPreferenceDialog f;

        FragmentManager fm = getFragmentManager();

        // If a dialog is already showing under this tag, any further call is ignored.
        if (fm.findFragmentByTag("com.dci.evrorex.TextToSpeechSettingsPreference.DIALOG") != null) {
            // dialog already shown
            return;
        }

        // Language and voice use the custom dialog, with this fragment as value listener and
        // target, so confirmation arrives in onValueChanged.
        if (preference.getKey().equals("language")) {
            f = new ListPreferenceDialog(this, preference.getKey());
            final Bundle b = new Bundle(1);
            b.putString("key", preference.getKey());
            f.setArguments(b);
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), "com.dci.evrorex.TextToSpeechSettingsPreference.DIALOG");
        } else if (preference.getKey().equals("voice")) {
            f = new ListPreferenceDialog(this, preference.getKey());
            final Bundle b = new Bundle(1);
            b.putString("key", preference.getKey());
            f.setArguments(b);
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), "com.dci.evrorex.TextToSpeechSettingsPreference.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * QUEUE_FLUSH drops anything still queued; the utterance ID is "FINISHED".
     */
    public void speak(String t) {
        tts.speak(t, TextToSpeech.QUEUE_FLUSH, null, "FINISHED");
        spokenCount++;
    }

    /**
     * Called when a custom list dialog closes. newValue false means cancelled, so nothing is
     * stored. Position 0 or -1 stores an empty string and shows "Default".
     */
    @Override
    public void onValueChanged(String key, boolean newValue) {
        if (ttsReady)
            tts.stop();

        if (newValue) {
            // persist
            if (key.equals("language")) {
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("OS", "Android");
                map1.put("Action", "TTS - Preference - Language");
                map1.put("Page", "TTS Preference Page");
                AppUtils.trackAppClickEvent(getActivity(), map1);

                if (selectedLanguageIndex <= 0) {
                    preferences.edit().putString(KEY_LANG_COUNTRY, "").commit();
                    languagePreference.setSummary("Default");
                } else {
                    // Stores the current pair, e.g. "en" and "GB" give "en_GB", which
                    // restoreLanguageSelection matches later.
                    preferences.edit().putString(KEY_LANG_COUNTRY, languageCode + "_" + countryCode).commit();
                    languagePreference.setSummary(languageEntries[selectedLanguageIndex]);
                }
            } else if (key.equals("voice")) {

                HashMap<String, String> map1 = new HashMap<>();
                map1.put("OS", "Android");
                map1.put("Action", "TTS - Preference - Voice");
                map1.put("Page", "TTS Preference Page");
                AppUtils.trackAppClickEvent(getActivity(), map1);

                if (selectedVoiceIndex <= 0) {
                    preferences.edit().putString(KEY_VOICE, "").commit();
                    voicePreference.setSummary("Default");
                } else {
                    // Position 2, for example, stores the name of the voice at index 1.
                    preferences.edit().putString(KEY_VOICE, voices.get(selectedVoiceIndex - 1).getName()).commit();
                    voicePreference.setSummary(voiceEntries[selectedVoiceIndex]);
                }
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must hold the keys language, voice, tv_pref and action_buttons, which
        // onActivityCreated looks up and casts.
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The engine starts asynchronously; onInit fills and enables the selectors, so they stay
        // disabled until then.
        tts = new TextToSpeech(getContext(), this);

        // The arguments must be present, with the language, country, title and content keys.
        initialLanguage = getArguments().getString(TextToSpeechSettingActivity.LANG_KEY);
        initialCountry = getArguments().getString(TextToSpeechSettingActivity.COUNTRY_KEY);

        languageCode = initialLanguage;
        countryCode = initialCountry;

        String title = getArguments().getString(TextToSpeechSettingActivity.TITLE_KEY);
        String content = getArguments().getString(TextToSpeechSettingActivity.CONTENT_KEY);
        sampleText = formatSampleText(content);

        languagePreference = (ListPreference) getPreferenceScreen().findPreference("language");
        languagePreference.setEnabled(false);

        voicePreference = (ListPreference) getPreferenceScreen().findPreference("voice");
        voicePreference.setEnabled(false);

        languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                onLanguageSelected(Integer.valueOf(newValue.toString()));
                applyAndPlaySample();
                return true;
            }
        });
        voicePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                onVoiceSelected(Integer.valueOf(newValue.toString()));
                applyAndPlaySample();
                return true;
            }
        });

        TextViewPreference tv_pref = (TextViewPreference) getPreferenceScreen().findPreference("tv_pref");
        descriptionPreference = tv_pref.setTitleAndContent(title, sampleText);

        // The play button is enabled at once; applyAndPlaySample returns early until the engine is
        // ready. Reset clears both stored keys and sets both selectors back to Default without
        // playing a sample.
        actionButtons = ((ActionButtonsPreference) getPreferenceScreen().findPreference("action_buttons"))
                .setPrimaryTitle(R.string.tts_play).setPrimaryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndPlaySample();
            }
        }).setPrimaryEnabled(false)
                .setSecondaryTitle(R.string.tts_reset).setSecondaryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putString(KEY_LANG_COUNTRY, "").commit();
                preferences.edit().putString(KEY_VOICE, "").commit();
                resetLanguageToDefault();
                resetVoiceToDefault();
            }
        })
                .setPrimaryEnabled((true));

        actionButtons.setPrimaryEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> map = new HashMap<>();
        map.put("Page", "TTS Preference Page");
        map.put("OS", "Android");
        AppUtils.trackPageVisitData(getActivity(), map);
    }

    @Override
    public void onDestroy() {
        // Stopping and shutting down releases the engine created in onActivityCreated.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }

    /**
     * On any status other than SUCCESS, the selectors stay disabled and ttsReady stays false.
     * Languages load and restore before voices, since restoring the language sets languageCode,
     * which decides which voices are listed.
     */
    @Override
    public void onInit(int status) {
        int languageIndex, voiceIndex;

        if (status == TextToSpeech.SUCCESS) {
            ttsReady = true;

            loadLanguages();
            languageIndex = restoreLanguageSelection();
            loadVoices();
            voiceIndex = restoreVoiceSelection();

            languagePreference.setEntries(languageEntries);
            languagePreference.setEntryValues(languageEntryValues);
            languagePreference.setDefaultValue(languageEntries[0]);
            languagePreference.setSummary(languageEntries[languageIndex]);
            languagePreference.setEnabled(true);

            voicePreference.setEntries(voiceEntries);
            voicePreference.setEntryValues(voiceEntryValues);
            voicePreference.setDefaultValue(voiceEntries[0]);
            voicePreference.setSummary(voiceEntries[voiceIndex]);
            voicePreference.setEnabled(true);

            // Marks the restored entries as the current values, so the list dialogs open on them.
            languagePreference.setValueIndex(languageIndex);
            voicePreference.setValueIndex(voiceIndex);
        }
    }
}
