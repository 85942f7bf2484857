package ui;

/**
 * What the download list keeps: LOCALE only the locales asked for, VARIANT only the variants asked
 * for a locale; BIXBY_VOICE leaves out the assistant's voices (flag 1), BTC the personal voices
 * (flag 8).
 */
public enum FilterType {
    LOCALE, BIXBY_VOICE, BTC, VARIANT
}
