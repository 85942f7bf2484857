package helper;

import com.samsung.SMT.util.LocaleHelper;

import java.util.Locale;

import data.VoiceNameParts;
import util.StringUtils;

/**
 * Voice names and codes of the service. Languages and countries are kept as ISO3 codes (kor, KOR);
 * a voice name is [language]-[country]-SMT[variant] in two-letter codes, e.g. ko-KR-SMTx01, and a
 * language's default voice has the variant "default".
 */
public class VoiceUtils {
    public static final String DEFAULT_VARIANT = "default";

    /** kor for ko or kor, "" for null or an unknown code. */
    public static String normalizeLanguage(String language) {
        return StringUtils.isEmpty(language) ? "" : LocaleHelper.normalizeLanguageCodeToISO3(language.toLowerCase(Locale.US));
    }

    /** KOR for KR or KOR, "" for null or an unknown code. */
    public static String normalizeCountry(String country) {
        return StringUtils.isEmpty(country) ? "" : LocaleHelper.normalizeCountryCodeToISO3(country.toUpperCase(Locale.US));
    }

    /** The variant without the SMT prefix, "" for null. */
    public static String normalizeVariant(String variant) {
        return variant == null ? "" : cleanVariant(variant);
    }

    /** True for a voice variant such as x01, or the default variant. */
    public static boolean validateVariant(String variant) {
        return DEFAULT_VARIANT.equals(variant) || (variant != null && variant.matches("[a-zA-Z][0-9]{2}"));
    }

    public static String cleanVariant(String variant) {
        return variant.startsWith(LocaleHelper.VARIANT_PREFIX) ? variant.substring(LocaleHelper.VARIANT_PREFIX.length()) : variant;
    }

    public static String getLangKey(String language, String country) {
        return language + "-" + country;
    }

    public static String getVoiceName(String language, String country, String variant) {
        return LocaleHelper.get().composeVoiceTag(language, country, variant);
    }

    public static String getDefaultVoiceName(String language, String country) {
        return getVoiceName(language, country, DEFAULT_VARIANT);
    }

    /** The parts of a voice name, or of a plain [language]-[country]-[variant]; missing parts are "". */
    public static VoiceNameParts parseVoiceName(String voiceName) {
        String[] parts = voiceName == null ? new String[0] : voiceName.split("-");
        return new VoiceNameParts(normalizeLanguage(parts.length > 0 ? parts[0] : ""),
                normalizeCountry(parts.length > 1 ? parts[1] : ""),
                normalizeVariant(parts.length > 2 ? parts[2] : ""));
    }

    /** An artifact's module is [voice variant] or [voice variant]_[api version], e.g. x01 or x01_2. */
    public static String getModuleName(String module) {
        return module.contains("_") ? module.substring(0, module.indexOf('_')) : module;
    }

    public static String getApiVersion(String module) {
        return module.contains("_") ? module.substring(module.indexOf('_') + 1) : "";
    }

    /** [locale]-[module] with its api version when it has one, e.g. ko-KR-x01 or ko-KR-x01_2. */
    public static String buildVoiceName(String moduleName, String apiVersion, String locale) {
        return locale + "-" + moduleName + (apiVersion.isEmpty() ? "" : "_" + apiVersion);
    }

    public static String getVdataModuleName(String moduleName) {
        return moduleName;
    }

    /** The api version in a voice data file name: 0 when the module has none. */
    public static String getVdataApiVersion(String apiVersion) {
        return apiVersion.isEmpty() ? "0" : apiVersion;
    }
}
