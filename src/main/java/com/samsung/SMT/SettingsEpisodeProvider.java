/*
 * Backs up and restores two text-to-speech settings, the default language and the chosen voice
 * variant per locale, as scenes keyed by fixed paths. getValues reads the language from the secure
 * "tts_default_locale" entry and the voices from "_SP_VARIANT_INFO2" preference keys. setValues
 * writes them back. Both check values against the language groups that collectEngineInfo loads
 * from installed data, so only locales and variants present on the device are saved or restored.
 * getTestScenes builds one expected-valid scene and two expected-invalid scenes per key. isValid
 * accepts any two non-null scenes carrying either key.
 */
package com.samsung.SMT;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.speech.tts.TtsEngines;
import android.text.TextUtils;

import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;
import com.samsung.android.lib.episode.EpisodeProvider;
import com.samsung.android.lib.episode.Scene;
import com.samsung.android.lib.episode.SceneResult;
import com.samsung.android.lib.episode.SourceInfo;

import data.VoiceNameParts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import manager.PrefStore;

import loaders.PackageLangLoader;
import loaders.SystemLangLoader;

import util.LocaleUtils;
import util.Log2;
import util.StringUtils;

public class SettingsEpisodeProvider extends EpisodeProvider {
    /**
     * Both loaders fill the same map keyed by locale. An exception stops loading and returns
     * whatever was loaded so far, so the result may be partial or empty but is never null.
     */
    public static HashMap<String, LangGroup> collectEngineInfo(Context context) {
        HashMap<String, LangGroup> info = new HashMap<>();
        try {
            new SystemLangLoader(context, info).load();
            new PackageLangLoader(context, info, 0).load();
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * The setting is a comma-separated list of "engine:locale" entries. An entry with no colon, or
     * with the colon at index 0, is skipped, and if the engine appears more than once the last
     * entry wins. For example, "x.y:eng-USA,a.b:kor-KOR" with str "a.b" gives "kor-KOR", which
     * TtsEngines then parses. The method returns null when the setting is empty, nothing matches
     * or parsing fails.
     */
    public static Locale getEnginePrefLocale(Context context, String str) {
        String defaultLocale = Settings.Secure.getString(context.getContentResolver(), "tts_default_locale");
        if (StringUtils.isEmpty(defaultLocale)) {
            return null;
        }
        Log2.debug("[SettingsEpisodeProvider] parseEnginePref : %s", defaultLocale);
        String prefAll = null;
        try {
            String[] prefSplit = defaultLocale.split(",");
            if (prefSplit != null) {
                if (prefSplit.length > 0) {
                    for (int i = 0; i < prefSplit.length; i++) {
                        int indexColon = prefSplit[i].indexOf(':');
                        if (indexColon > 0) {
                            String engineName = prefSplit[i].substring(0, indexColon);
                            if (str.equals(engineName)) {
                                prefAll = prefSplit[i].substring(indexColon + 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        if (StringUtils.isNotEmpty(prefAll)) {
            return new TtsEngines(context).parseLocaleString(prefAll);
        }
        return null;
    }

    @Override
    public final List getKeySet() {
        Log2.info("[SettingsEpisodeProvider] getKeySet.", 0);
        ArrayList<String> keyset = new ArrayList<>();
        keyset.add("/SamsungTTS/Settings/Language");
        keyset.add("/SamsungTTS/Settings/Voice");
        return keyset;
    }

    @Override
    public final List getTestScenes(String str) {
        Log2.info("[SettingsEpisodeProvider] testScenes.", 0);
        List<String> list = null;
        ArrayList<Scene> testcase = new ArrayList<>();
        // A key other than the two known paths falls through and yields an empty list.
        switch (str) {
            case "/SamsungTTS/Settings/Language":
                HashMap<String, LangGroup> ids = collectEngineInfo(getContext());
                HashSet<String> locales = null;
                try {
                    // Only groups with at least one voice count. The valid scene takes the first
                    // element of a HashSet, so which locale is used depends on iteration order.
                    if (ids.size() > 0) {
                        locales = new HashSet<>();
                        for (LangGroup group : ids.values()) {
                            if (group.getVoiceCount() != 0) {
                                locales.add(group.key);
                            }
                        }
                        ids.clear();
                    }
                } catch (Exception e) {
                }
                if (locales != null && locales.size() > 0) {
                    list = new ArrayList<>(locales);
                    Scene.Builder validLanguage = new Scene.Builder(str);
                    validLanguage.setValue(list.get(0));
                    validLanguage.addAttribute("expectedResult", true);
                    testcase.add(validLanguage.build());
                    locales.clear();
                }
                // The two negative scenes are always added, even when no valid locale was found,
                // so the list is never empty for this key.
                Scene.Builder emptyLanguage = new Scene.Builder(str);
                emptyLanguage.setValue("");
                emptyLanguage.addAttribute("expectedResult", false);
                testcase.add(emptyLanguage.build());
                Scene.Builder wrongLanguage = new Scene.Builder(str);
                wrongLanguage.setValue("kor-USA");
                wrongLanguage.addAttribute("expectedResult", false);
                testcase.add(wrongLanguage.build());
                break;
            case "/SamsungTTS/Settings/Voice":
                HashMap<String, LangGroup> voiceList = collectEngineInfo(getContext());
                ArrayList<VoiceEntry> voices = new ArrayList<>();
                try {
                    if (voiceList.size() > 0) {
                        for (LangGroup group : voiceList.values()) {
                            voices.addAll(group.getEntries());
                        }
                        voiceList.clear();
                    }
                } catch (Exception e2) {
                }
                if (voices.size() > 0) {
                    Scene.Builder validVoice = new Scene.Builder(str);
                    // Joins the first entry's locale code and variant with a hyphen, e.g.
                    // "eng-USA" and "f00" give "eng-USA-f00", the form setValues splits with
                    // parseVoiceKey.
                    validVoice.setValue(StringUtils.format("%s%s%s", voices.get(0).getLocaleCode(), "-", voices.get(0).getVariant()));
                    validVoice.addAttribute("expectedResult", true);
                    testcase.add(validVoice.build());
                }
                Scene.Builder emptyVoice = new Scene.Builder(str);
                emptyVoice.setValue("");
                emptyVoice.addAttribute("expectedResult", false);
                testcase.add(emptyVoice.build());
                Scene.Builder wrongVoice = new Scene.Builder(str);
                wrongVoice.setValue("kor-USA-f00");
                wrongVoice.addAttribute("expectedResult", false);
                testcase.add(wrongVoice.build());
                break;
        }
        return testcase;
    }

    @Override // com.samsung.android.lib.episode.EpisodeProvider
    public final String getUID() {
        return "SamsungTTS";
    }

    @Override
    public final List getValues(List list) {
        Log2.info("[SettingsEpisodeProvider] start backup.", 0);
        String value;
        List<Scene> values = null;
        // A null or empty key list returns an empty list. Otherwise each key yields one scene,
        // even an unknown key or one whose read failed, since the builder is built regardless.
        if (list != null) {
            if (!list.isEmpty()) {
                values = new ArrayList<>();
                for (Object obj : list) {
                    // Elements are cast to String, and a non-String element throws
                    // ClassCastException outside any catch.
                    String key = (String) obj;
                    Scene.Builder builder = new Scene.Builder(key);
                    switch (key) {
                        case "/SamsungTTS/Settings/Language":
                            try {
                                // The locale is read for this app's own package name. If there is
                                // none, the value is "default", and setDefault marks the scene so
                                // setValues skips it.
                                Locale defaultLocale = getEnginePrefLocale(getContext(), getContext().getPackageName());
                                if (defaultLocale != null) {
                                    // Builds the value from the locale's three-letter language and
                                    // country codes.
                                    value = LocaleUtils.toLocaleTag(defaultLocale.getISO3Language(), defaultLocale.getISO3Country());
                                } else {
                                    value = "default";
                                }
                                builder.setValue(value).setDefault(value.equalsIgnoreCase("default"));
                                Log2.debug("[SettingsEpisodeProvider][%s] backup : %s", key, value);
                                break;
                            } catch (Exception e) {
                                Log2.error("[SettingsEpisodeProvider][%s] backup : fail - %s", key, e.getMessage());
                                break;
                            }
                        case "/SamsungTTS/Settings/Voice":
                            try {
                                Map<String, ?> allPrefs = null;
                                SharedPreferences prefSettings = PrefStore.getInstance().getPrefs(1);
                                if (prefSettings != null) {
                                    allPrefs = prefSettings.getAll();
                                }
                                HashMap<String, LangGroup> voiceLangList = collectEngineInfo(getContext());
                                if (allPrefs != null && allPrefs.size() > 0) {
                                    ArrayList<String> prefList = new ArrayList<>();
                                    for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                                        String next = entry.getKey();
                                        // For a key such as "eng-USA_SP_VARIANT_INFO2" with value
                                        // "f00", the locale is "eng-USA". The pair is kept as
                                        // "eng-USA-f00" only if an installed group has that locale
                                        // and variant. Note that replace removes every occurrence
                                        // of the suffix, not just the trailing one.
                                        if (next.endsWith("_SP_VARIANT_INFO2")) {
                                            String locale = next.replace("_SP_VARIANT_INFO2", "");
                                            String variant = entry.getValue().toString();
                                            if (voiceLangList.containsKey(locale)) {
                                                if (voiceLangList.get(locale).hasVariant(variant)) {
                                                    prefList.add(StringUtils.format("%s%s%s", locale, "-", variant));
                                                    Log2.debug("[SettingsEpisodeProvider][%s] backup : %s < %s", key, locale, variant);
                                                }
                                            }
                                        }
                                    }
                                    if (prefList.size() > 0) {
                                        // Kept pairs are joined with ":", e.g.
                                        // "eng-USA-f00:kor-KOR-f01". If none are kept, the scene
                                        // is still built, with no value.
                                        builder.setValue(TextUtils.join(":", prefList)).setDefault(false);
                                        break;
                                    } else {
                                        Log2.debug("[SettingsEpisodeProvider][%s] backup : skipped - There is no backup voice.", key);
                                        break;
                                    }
                                } else {
                                    Log2.debug("[SettingsEpisodeProvider][%s] backup : skipped - There is no backup voice.", key);
                                    break;
                                }
                            } catch (Exception e2) {
                                Log2.error("[SettingsEpisodeProvider][%s] backup : fail - %s", key, e2.getMessage());
                                break;
                            }
                    }
                    Scene build = builder.build();
                    if (build != null) {
                        values.add(build);
                    }
                }
            }
        }
        return values != null ? values : new ArrayList<Scene>(0);
    }

    @Override
    public final String getVersion() {
        return "1.0.00";
    }

    @Override
    public final SceneResult isOpenable(String str) {
        return null;
    }

    @Override // com.samsung.android.lib.episode.EpisodeProvider
    public final boolean isValid(Scene scene, Scene scene2) {
        if (scene == null) {
            return false;
        }
        if (scene2 == null) {
            return false;
        }
        String key = scene.getKey();
        switch (key) {
            case "/SamsungTTS/Settings/Language":
            case "/SamsungTTS/Settings/Voice":
                return true;
            default:
                return false;
        }
    }

    @Override // com.samsung.android.lib.episode.EpisodeProvider
    public final void open(String str) {
    }

    @Override
    public final List setValues(SourceInfo sourceInfo, List list) {
        Log2.info("[SettingsEpisodeProvider] start restore.", 0);
        ArrayList<SceneResult> results = new ArrayList<>();
        // The installed locale set is built once and shared by every scene. Only groups that have
        // voices count.
        HashMap<String, LangGroup> engineList = collectEngineInfo(getContext());
        HashSet<String> localeList = new HashSet<>();
        for (LangGroup group : engineList.values()) {
            if (group.getVoiceCount() != 0) {
                localeList.add(group.key);
            }
        }
        for (Object obj : list) {
            Scene scene = (Scene) obj;
            String key = scene.getKey();
            SceneResult.Builder builder = new SceneResult.Builder(key);
            // Scenes marked default, such as a language backed up as "default", are skipped with
            // DEFAULT_VALUE before their key is examined.
            if (scene.isDefault()) {
                Log2.debug("[SettingsEpisodeProvider][%s] restore : skipped - default.", key);
                builder.setResult(SceneResult.ResultType.RESULT_SKIP).setErrorType(SceneResult.ErrorType.DEFAULT_VALUE);
            } else {
                switch (key) {
                    case "/SamsungTTS/Settings/Voice":
                        String voicelist = scene.getValue("");
                        try {
                            boolean enableSetVoice = false;
                            if (StringUtils.isNotEmpty(voicelist)) {
                                // Each ":"-separated item is parsed into locale and variant and
                                // applied on its own, so a mix of supported and unsupported items
                                // still writes the supported ones. For example,
                                // "eng-USA-f00:kor-KOR-f01" with only eng-USA installed writes one
                                // preference and returns RESULT_OK.
                                String[] voiceSplit = voicelist.split(":");
                                if (voiceSplit != null) {
                                    if (voiceSplit.length > 0) {
                                        for (String voiceItem : voiceSplit) {
                                            VoiceNameParts voiceKey = LocaleUtils.parseVoiceKey(voiceItem);
                                            String variant = voiceKey.variant;
                                            if (localeList.contains(voiceKey.getLocale())) {
                                                if (StringUtils.isNotEmpty(variant)
                                                        && engineList.get(voiceKey.getLocale()).hasVariant(variant)) {
                                                    PrefStore prefStore = PrefStore.getInstance();
                                                    // The preference key matches the one getValues
                                                    // reads, so a restored voice is picked up by the
                                                    // next backup.
                                                    String prefKey = voiceKey.getLocale() + "_SP_VARIANT_INFO2";
                                                    SharedPreferences prefSettings = prefStore.getPrefs(1);
                                                    if (prefSettings != null) {
                                                        SharedPreferences.Editor editor = prefSettings.edit();
                                                        editor.putString(prefKey, variant);
                                                        // apply commits the edit to memory at once and
                                                        // writes it to disk in the background.
                                                        editor.apply();
                                                    }
                                                    Log2.debug("[SettingsEpisodeProvider][%s] restore : %s > %s", key, voiceKey.getLocale(), variant);
                                                    enableSetVoice = true;
                                                } else {
                                                    Log2.debug("[SettingsEpisodeProvider][%s] restore : skipped - %s is not support variant.", key, voiceKey.getVariant());
                                                }
                                            } else {
                                                Log2.debug("[SettingsEpisodeProvider][%s] restore : skipped - %s is not support locale.", key, voiceItem);
                                            }
                                        }
                                    }
                                }
                            }
                            // The result is OK if at least one item was written; otherwise the
                            // scene is skipped as NOT_SUPPORTED.
                            if (enableSetVoice) {
                                builder.setResult(SceneResult.ResultType.RESULT_OK);
                                break;
                            } else {
                                Log2.debug("[SettingsEpisodeProvider][%s] restore skipped : There is no support voice.", key);
                                builder.setResult(SceneResult.ResultType.RESULT_SKIP).setErrorType(SceneResult.ErrorType.NOT_SUPPORTED);
                                break;
                            }
                        } catch (Exception e) {
                            Log2.error("[SettingsEpisodeProvider][%s] restore : fail - %s", key, e.getMessage());
                            builder.setResult(SceneResult.ResultType.RESULT_SKIP).setErrorType(SceneResult.ErrorType.UNKNOWN_ERROR);
                            break;
                        }
                    case "/SamsungTTS/Settings/Language":
                        String localeKey = scene.getValue("");

                        try {
                            boolean enableSetValue = false;
                            if (StringUtils.isNotEmpty(localeKey)) {
                                // The backed-up tag is turned into a locale key and accepted only
                                // if an installed group with voices has that key. It is then
                                // stored as the locale preference for the "com.samsung.SMT"
                                // engine.
                                String locale = LocaleUtils.toLocaleKey(localeKey);
                                if (StringUtils.isNotEmpty(locale)) {
                                    if (localeList.size() > 0) {
                                        if (localeList.contains(locale)) {
                                            TtsEngines engines = new TtsEngines(getContext());
                                            engines.updateLocalePrefForEngine("com.samsung.SMT", engines.parseLocaleString(locale));
                                            enableSetValue = true;
                                            builder.setResult(SceneResult.ResultType.RESULT_OK);
                                            Log2.debug("[SettingsEpisodeProvider][%s] restore : %s", key, locale);
                                        }
                                    }
                                }
                            }
                            // An empty value, an unconvertible tag, an empty installed set and an
                            // unknown locale all end here as NOT_SUPPORTED.
                            if (!enableSetValue) {
                                Log2.debug("[SettingsEpisodeProvider][%s] restore : skipped - %s is not support locale.", key, localeKey);
                                builder.setResult(SceneResult.ResultType.RESULT_SKIP).setErrorType(SceneResult.ErrorType.NOT_SUPPORTED);
                                break;
                            }
                            break;
                        } catch (Exception e) {
                            Log2.error("[SettingsEpisodeProvider][%s] restore : fail - %s", key, e.getMessage());
                            builder.setResult(SceneResult.ResultType.RESULT_SKIP).setErrorType(SceneResult.ErrorType.UNKNOWN_ERROR);

                            break;
                        }
                }
            }
            // Each incoming scene yields exactly one result, in input order. An unknown key gives
            // a result with no result type set.
            results.add(builder.build());
        }
        engineList.clear();
        return results;
    }
}
