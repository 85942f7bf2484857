package locale;

/** A locale as language and country ISO3 codes; its code is the locale key, e.g. kor-KOR. */
public class LocaleInfo {
    public final String language;
    public final String country;

    public LocaleInfo(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getCode() {
        return language + "-" + country;
    }
}
