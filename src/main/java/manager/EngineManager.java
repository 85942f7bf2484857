package manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import com.samsung.SMT.engine.SpeechEngine;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;
import com.samsung.android.ttsservice.synthesis.EngineRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import langpack.LangPackage;
import loaders.PackageLangLoader;
import loaders.SystemLangLoader;
import service.TtsRegistry;
import util.LangRegistry;
import util.Log2;
import util.StringUtils;

/**
 * The loaded voices by locale key (kor-KOR), and the engine that speaks the chosen one. The voice
 * chosen for a locale is kept in PrefStore.getPrefs(1) under [locale]_SP_VARIANT_INFO2.
 */
public class EngineManager {
    public static final Object LOCK = new Object();
    public static final String VARIANT_KEY_SUFFIX = "_SP_VARIANT_INFO2";
    private static final EngineManager INSTANCE = new EngineManager();

    public final HashMap<String, LangGroup> langGroupMap = new HashMap<>();
    public Context context;
    /** True once the voices have been loaded. */
    public boolean initialized;

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    /** Loads the voices again: preloaded ones and those of both kinds of installed packs. */
    public void refresh() {
        if (context == null) {
            return;
        }
        synchronized (langGroupMap) {
            langGroupMap.clear();
            new SystemLangLoader(context, langGroupMap).load();
            new PackageLangLoader(context, langGroupMap, 0).load();
            new PackageLangLoader(context, langGroupMap, 1).load();
        }
        saveState();
    }

    /** Marks the voices loaded. */
    public void saveState() {
        synchronized (LOCK) {
            initialized = true;
        }
        Log2.info("Voices loaded : %d languages", langGroupMap.size());
    }

    /** refresh(); with unload, the engine also forgets its voice, so a changed pack is loaded again. */
    public void reloadVoices(boolean unload) {
        refresh();
        SpeechEngine engine = getEngine();
        if (unload && engine != null) {
            engine.unloadCurrentEngine();
        }
    }

    /** The group of the locale key; the voices are loaded first if they never were. */
    public LangGroup getLangGroup(String key) {
        if (!initialized) {
            refresh();
        }
        synchronized (langGroupMap) {
            return langGroupMap.get(key);
        }
    }

    public Collection<LangGroup> getLangGroups() {
        if (!initialized) {
            refresh();
        }
        synchronized (langGroupMap) {
            return new ArrayList<>(langGroupMap.values());
        }
    }

    /** Every loaded voice, or only those whose pack is valid. */
    public ArrayList<VoiceEntry> getVoices(boolean validOnly) {
        ArrayList<VoiceEntry> voices = new ArrayList<>();
        for (LangGroup group : getLangGroups()) {
            for (VoiceEntry entry : group.getEntries()) {
                if (!validOnly || entry.isValid()) {
                    voices.add(entry);
                }
            }
        }
        return voices;
    }

    /** The country of the first loaded group of the language, else the given one. */
    public String getDefaultCountry(String language, String country) {
        for (LangGroup group : getLangGroups()) {
            if (group.locale.getLanguage().equals(language)) {
                return group.locale.getCountry();
            }
        }
        return country;
    }

    /**
     * TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE when the locale has the variant,
     * LANG_COUNTRY_AVAILABLE when it has voices, LANG_AVAILABLE when only another country of the
     * language has, LANG_MISSING_DATA when a known pack of the language is not installed, else
     * LANG_NOT_SUPPORTED.
     */
    public int checkAvailability(String language, String country, String variant) {
        LangGroup group = getLangGroup(language + "-" + country);
        if (group != null && !group.getEntries().isEmpty()) {
            return StringUtils.isNotEmpty(variant) && group.getEntry(variant) != null
                    ? TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE : TextToSpeech.LANG_COUNTRY_AVAILABLE;
        }
        if (StringUtils.isEmpty(language)) {
            return TextToSpeech.LANG_NOT_SUPPORTED;
        }
        for (LangGroup other : getLangGroups()) {
            if (other.locale.getLanguage().equals(language) && !other.getEntries().isEmpty()) {
                return TextToSpeech.LANG_AVAILABLE;
            }
        }
        if (context != null) {
            LangRegistry.init(context);
            for (int kind = 0; kind <= 1; kind++) {
                for (LangPackage pack : LangRegistry.packages(kind)) {
                    if (pack.language.equals(language)) {
                        return TextToSpeech.LANG_MISSING_DATA;
                    }
                }
            }
        }
        return TextToSpeech.LANG_NOT_SUPPORTED;
    }

    /**
     * Loads the voice of the variant, else the one chosen for the locale, else its first voice,
     * into the engine of its type. Answers checkAvailability's code, or LANG_NOT_SUPPORTED when
     * no voice could be loaded.
     */
    public int loadLanguage(String language, String country, String variant) {
        int availability = checkAvailability(language, country, variant);
        if (availability < TextToSpeech.LANG_AVAILABLE) {
            return TextToSpeech.LANG_NOT_SUPPORTED;
        }
        if (availability == TextToSpeech.LANG_AVAILABLE) {
            country = getDefaultCountry(language, country);
        }
        LangGroup group = getLangGroup(language + "-" + country);
        VoiceEntry entry = group.getEntry(variant);
        if (entry == null) {
            SharedPreferences prefs = PrefStore.getInstance().getPrefs(1);
            String chosen = prefs == null ? null : prefs.getString(group.key + VARIANT_KEY_SUFFIX, null);
            entry = chosen == null ? null : group.getEntry(chosen);
        }
        if (entry == null) {
            entry = group.getEntries().get(0);
        }
        EngineRegistry engines = TtsRegistry.getInstance().engineRegistry;
        if (engines == null) {
            return TextToSpeech.LANG_NOT_SUPPORTED;
        }
        synchronized (engines) {
            SpeechEngine engine = engines.engines.get(PackageCheck.getInstance().getEngineType(entry.getEngineKey()));
            if (engine == null || engine.setLanguage(entry) != 0) {
                Log2.warn("Cannot load %s-%s-%s", entry.language, entry.country, entry.getVariant());
                return TextToSpeech.LANG_NOT_SUPPORTED;
            }
            engines.activeEngine = engine;
        }
        return availability;
    }

    public SpeechEngine getEngine() {
        EngineRegistry engines = TtsRegistry.getInstance().engineRegistry;
        return engines == null ? null : engines.activeEngine;
    }
}
