package data;

/** A parsed voice name or key: its language, country and variant (ISO3 codes, e.g. kor, KOR, x01). */
public class VoiceNameParts {
    public String language;
    public String country;
    public String variant;

    public VoiceNameParts(String language, String country, String variant) {
        this.language = language;
        this.country = country;
        this.variant = variant;
    }

    /** The locale key, e.g. kor-KOR. */
    public String getLocale() {
        return language + "-" + country;
    }

    public String getVariant() {
        return variant;
    }
}
