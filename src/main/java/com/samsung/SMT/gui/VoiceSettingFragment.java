/*
 * Builds the voice-choice screen from EngineManager's language groups, with one row per group that
 * has entries. A row is marked checked when its converted locale equals the locale saved for this
 * engine, and its summary shows the name of the chosen voice. Tapping a row calls pickLanguage,
 * which moves the radio mark and saves the locale through TtsEngines. Given a language row,
 * toggleVoices inserts the language's flag-10 voices just below it, or removes them if they are
 * shown. Tapping one of those voices saves its variant in prefs 1.
 */
package com.samsung.SMT.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TtsEngines;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.samsung.SMT.R;
import com.samsung.SMT.gui.lpd.VoicePreference;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;
import com.samsung.SMT.util.LocaleHelper;

import java.util.Locale;

import manager.EngineManager;
import manager.PrefStore;

/**
 * The voice choice: one row per language with voices; its radio picks the engine's language, and
 * its arrow shows the language's selectable voices (flag 10), one of which is picked as the
 * language's voice where the service reads it (EngineManager.VARIANT_KEY_SUFFIX in settings).
 */
public class VoiceSettingFragment extends PreferenceFragmentCompat {
    /**
     * Language rows get orders 0, 100, 200 and so on. This leaves room for voice rows numbered
     * order+1 upward to sort between a language and the next one, as long as a language has fewer
     * than 100 selectable voices.
     */
    private static final int ROWS_PER_LANGUAGE = 100;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        // Sorting goes by setOrder values rather than by insertion. This is what lets voice rows
        // added later appear under their own language.
        screen.setOrderingAsAdded(false);
        Locale engineLocale = new TtsEngines(context).getLocalePrefForEngine(context.getPackageName());
        // This call is made before getLangGroups is read; its return value is not used here.
        EngineManager.getInstance().getVoices(false);
        int order = 0;
        for (LangGroup group : EngineManager.getInstance().getLangGroups()) {
            if (group.getEntries().isEmpty()) {
                continue;
            }
            LanguagePreference row = new LanguagePreference(context, null);
            row.setLayoutResource(R.layout.language_preference);
            row.setKey(group.key);
            row.setOrder(order);
            order += ROWS_PER_LANGUAGE;
            row.setTitle(toLocale(group).getDisplayName());
            row.voiceRegistry = group;
            // Both sides must agree after toLocale's conversion of the language and country codes.
            row.checked = toLocale(group).equals(engineLocale);
            VoiceEntry chosen = chosenVoice(group);
            row.setSummary(chosen == null ? null : chosen.name);
            row.setOnPreferenceClickListener(this::pickLanguage);
            screen.addPreference(row);
        }
        setPreferenceScreen(screen);
    }

    private static Locale toLocale(LangGroup group) {
        return new Locale(LocaleHelper.get().convertISOLanguageCodes(group.locale.getLanguage()),
                LocaleHelper.get().convertISOCountryCodes(group.locale.getCountry()));
    }

    private static VoiceEntry chosenVoice(LangGroup group) {
        SharedPreferences prefs = PrefStore.getInstance().getPrefs(1);
        // A missing prefs file or an unsaved variant gives null, which leaves the summary empty.
        String variant = prefs == null ? null : prefs.getString(group.key + EngineManager.VARIANT_KEY_SUFFIX, null);
        return variant == null ? null : group.getEntry(variant);
    }

    /** The row's language becomes the engine's language. */
    private boolean pickLanguage(Preference picked) {
        PreferenceScreen screen = getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof LanguagePreference) {
                LanguagePreference row = (LanguagePreference) screen.getPreference(i);
                // The comparison is by identity, so only the tapped row ends up checked. The
                // checked field is set even when the row has no radio button yet.
                row.checked = row == picked;
                if (row.radioButton != null) {
                    row.radioButton.setChecked(row.checked);
                }
            }
        }
        new TtsEngines(requireContext()).updateLocalePrefForEngine(requireContext().getPackageName(),
                toLocale(((LanguagePreference) picked).voiceRegistry));
        // Returning true marks the click as handled.
        return true;
    }

    /** Shows the language's selectable voices under its row, or hides them when shown. */
    static void toggleVoices(LanguagePreference language) {
        PreferenceGroup parent = language.getParent();
        boolean shown = false;
        // The loop walks backwards because removing a row shifts the indices of later rows. Voice
        // rows are recognised by the key prefix "languageKey/".
        for (int i = parent.getPreferenceCount() - 1; i >= 0; i--) {
            Preference row = parent.getPreference(i);
            if (row instanceof VoicePreference && row.getKey().startsWith(language.getKey() + "/")) {
                parent.removePreference(row);
                shown = true;
            }
        }
        // If any row was removed, the tap was a hide, and nothing is added again.
        if (shown) {
            return;
        }
        int order = language.getOrder();
        for (VoiceEntry voice : language.voiceRegistry.getEntries()) {
            if (!voice.hasFlag(10)) {
                continue;
            }
            VoicePreference row = new VoicePreference(language.context) {
            };
            row.setLayoutResource(R.layout.voice_preference);
            row.setKey(language.getKey() + "/" + voice.getVariant());
            // The pre-increment places the first voice at order+1. For example, the voices under a
            // row at 200 get 201, 202 and so on.
            row.setOrder(++order);
            row.setTitle(voice.name);
            row.setSummary(voice.getVariant());
            row.setOnPreferenceClickListener(picked -> {
                SharedPreferences prefs = PrefStore.getInstance().getPrefs(1);
                // The variant is stored under the group key plus the suffix, which is where
                // chosenVoice reads it. The language row's summary is updated at once, without
                // rebuilding the screen.
                prefs.edit().putString(language.getKey() + EngineManager.VARIANT_KEY_SUFFIX, voice.getVariant()).apply();
                language.setSummary(voice.name);
                return true;
            });
            parent.addPreference(row);
        }
    }
}
