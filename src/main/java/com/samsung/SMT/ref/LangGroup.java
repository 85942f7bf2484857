package com.samsung.SMT.ref;

import java.util.ArrayList;
import java.util.Locale;

/** The voices of one locale, keyed as kor-KOR. */
public class LangGroup {
    public final String key;
    public final Locale locale;
    public final ArrayList<VoiceEntry> voices = new ArrayList<>();

    public LangGroup(String key) {
        this.key = key;
        String[] parts = key.split("-");
        this.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public void add(VoiceEntry entry) {
        voices.add(entry);
    }

    public ArrayList<VoiceEntry> getEntries() {
        return voices;
    }

    /** The voice of the variant, e.g. x01, or null. */
    public VoiceEntry getEntry(String variant) {
        for (VoiceEntry entry : voices) {
            if (entry.getVariant().equals(variant)) {
                return entry;
            }
        }
        return null;
    }

    /** Empties the group before its voices are loaded again in place. */
    public void reset() {
        voices.clear();
    }

    /** Lets go of the voices and their features when the Application ends. */
    public void release() {
        for (VoiceEntry entry : voices) {
            entry.features.clear();
        }
        voices.clear();
    }
}
