package util;

import java.util.Locale;

import data.VoiceNameParts;
import locale.LocaleInfo;

/** Locales as callers write them (ko-KR, ko_KR, kor-KOR, kor_KOR) read into ISO3 codes. */
public class LocaleUtils {
    /** parse: the locale key exactly as written, e.g. kor-KOR. */
    public static final int AS_KEY = 1;
    /** parse: any of the forms above. */
    public static final int ANY_FORM = 2;

    /** The locale, or null when the text is no [language]-[country] of known codes. */
    public static LocaleInfo parse(String text, int how) {
        String[] parts = text == null ? new String[0] : text.split(how == AS_KEY ? "-" : "[-_]");
        if (parts.length != 2) {
            return null;
        }
        try {
            String country = parts[1].length() == 3 ? parts[1].toUpperCase(Locale.US)
                    : new Locale("", parts[1].toUpperCase(Locale.US)).getISO3Country();
            return new LocaleInfo(new Locale(parts[0].toLowerCase(Locale.US)).getISO3Language(), country);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The language of a locale as written (ko of ko-KR), or "". */
    public static String getLanguage(String text) {
        String[] parts = text == null ? new String[0] : text.split("[-_]");
        return parts.length > 0 ? parts[0] : "";
    }

    /** The country of a locale as written (KR of ko-KR), or "". */
    public static String getCountry(String text) {
        String[] parts = text == null ? new String[0] : text.split("[-_]");
        return parts.length > 1 ? parts[1] : "";
    }

    public static String join(String... parts) {
        return String.join("-", parts);
    }

    /** kor-KOR for the ISO3 codes kor and KOR. */
    public static String toLocaleTag(String language, String country) {
        return language + "-" + country;
    }

    /** The locale key of a locale in any of the forms above, or "". */
    public static String toLocaleKey(String text) {
        LocaleInfo info = parse(text, ANY_FORM);
        return info == null ? "" : info.getCode();
    }

    /** The parts of a voice key [locale]-[variant], e.g. kor-KOR-x01; missing parts are "". */
    public static VoiceNameParts parseVoiceKey(String key) {
        String[] parts = key == null ? new String[0] : key.split("-");
        return new VoiceNameParts(parts.length > 0 ? parts[0] : "", parts.length > 1 ? parts[1] : "",
                parts.length > 2 ? parts[2] : "");
    }
}
