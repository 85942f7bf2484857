package com.samsung.SMT.ref;

import android.content.Context;

import com.samsung.SMT.util.LocaleHelper;

import java.util.HashSet;
import java.util.Locale;

import langpack.LangPackage;
import names.VoiceDataNames;
import types.Quality;

/**
 * One voice of the newest version: a language pack's voice with its package, version, state
 * (VoiceDataNames' numbered states) and flags. Flags are small numbers: 1 AI voice, 3 speaks only
 * for authorised callers, 4 narrow pitch range, 8 personal voice, 10 selectable in the voice
 * list, 11 hidden from voice lists, 14 a whole-language pack named by its language.
 */
public class VoiceEntry implements Cloneable {
    public String language;
    public String country;
    public LanguageData.eVOICE_TYPE type;
    public int index;
    public String packageName;
    public String name = "";
    public int versionCode;
    public String versionName = "";
    public int gender;
    public int state;
    public Quality quality;
    public int tier;
    public EntrySource source = EntrySource.HMM;
    public int modelType;
    public boolean multiSpeaker;
    public String uid = "NA";
    public int trainStatus;
    /** Folder of the voice's data files (VdataManager's vdata/[pack code]). */
    public String dataPath;
    /** Folder of the pack's engine libraries. */
    public String enginePath;
    /** Android voice features (TextToSpeech.Engine.KEY_FEATURE_*). */
    public HashSet<String> features = new HashSet<>();
    private final String variant;
    private final String engineKey;
    private long flags;

    public VoiceEntry(LangPackage pack, int state, String packageName) {
        this.language = pack.language;
        this.country = pack.country;
        this.variant = pack.variant;
        this.engineKey = pack.getEngineKey();
        this.type = LanguageData.parseVoiceType(pack.variant);
        this.index = LanguageData.parseVoiceNum(pack.variant);
        this.packageName = packageName;
        this.state = state;
        this.quality = pack.quality;
        this.tier = pack.quality.ordinal();
        this.gender = LanguageData.isFemaleVoice(type) ? VoiceDataNames.GENDER_FEMALE
                : LanguageData.isMaleVoice(type) ? VoiceDataNames.GENDER_MALE : 0;
    }

    /** Preloaded and downloaded voices are on the device, even when their package is disabled. */
    public static boolean isInstalled(int state) {
        return state == VoiceDataNames.STATE_VALID_PRELOAD || state == VoiceDataNames.STATE_VALID_DOWNLOAD;
    }

    /** The voice's language and country as the device names them, e.g. "Korean (South Korea)". */
    public static String getDisplayName(Context context, VoiceEntry entry) {
        LocaleHelper helper = LocaleHelper.get();
        return new Locale(helper.convertISOLanguageCodes(entry.language),
                helper.convertISOCountryCodes(entry.country)).getDisplayName();
    }

    public String getVariant() {
        return variant;
    }

    /** The key PackageCheck.getEngineType looks the voice's engine up by. */
    public String getEngineKey() {
        return engineKey;
    }

    public String getLocaleCode() {
        return language + "-" + country;
    }

    public String getName() {
        return name;
    }

    /** The store page of the voice's pack. */
    public String getDeeplink() {
        return "samsungapps://productDetail/" + packageName;
    }

    public boolean isValid() {
        return isInstalled(state);
    }

    /** Usable: its pack is installed and valid. */
    public boolean isAvailable() {
        return isValid();
    }

    public boolean isPreloaded() {
        return state == VoiceDataNames.STATE_VALID_PRELOAD;
    }

    public boolean isAiVoice() {
        return hasFlag(1);
    }

    public boolean hasFlag(int flag) {
        return (flags & (1L << flag)) != 0;
    }

    public void addFlag(int flag) {
        flags |= 1L << flag;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VoiceEntry copy = (VoiceEntry) super.clone();
        copy.features = new HashSet<>(features);
        return copy;
    }
}
