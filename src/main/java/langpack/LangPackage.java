package langpack;

import com.samsung.SMT.ref.LanguageData;

import java.util.Locale;

import types.Quality;

/**
 * A known language pack: the package com.samsung.SMT.lang_[code], whose code is
 * [language]_[country]_[variant] in two-letter codes, e.g. ko_kr_x01. Its locale key is the
 * three-letter pair, e.g. kor-KOR.
 */
public class LangPackage {
    public static final String PREFIX = "com.samsung.SMT.lang_";

    public final String code;
    public final String packageName;
    public final String language;
    public final String country;
    public final String variant;
    public final Quality quality;
    /** 0 for the current and legacy packs (supported_langs*), 1 for the other known packs (langpacks). */
    public final int kind;

    private LangPackage(String code, String language, String country, String variant, int kind) {
        this.code = code;
        this.packageName = PREFIX + code;
        this.language = language;
        this.country = country;
        this.variant = variant;
        this.kind = kind;
        LanguageData.eVOICE_TYPE type = LanguageData.parseVoiceType(variant);
        this.quality = type == LanguageData.eVOICE_TYPE.UNKNOWN ? Quality.UNKNOWN
                : LanguageData.isHQVoice(type) ? Quality.HIGH : Quality.NORMAL;
    }

    /** The pack of a code, or null when the code is not [language]_[country]_[variant]. */
    public static LangPackage parse(String code, int kind) {
        String[] parts = code.split("_");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new LangPackage(code, new Locale(parts[0]).getISO3Language(),
                    new Locale("", parts[1].toUpperCase(Locale.US)).getISO3Country(), parts[2], kind);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getLocale() {
        return language + "-" + country;
    }

    /** The key the engine type is looked up by (PackageCheck.getEngineType): the pack's code. */
    public String getEngineKey() {
        return code;
    }
}
