package com.samsung.SMT.ref;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * The voices of one locale, keyed as kor-KOR, kept by voice type (the variant's letter, as the
 * middle version's LanguageData keeps them). Writers and readers lock the group.
 */
public class LangGroup {
    public final String key;
    public final Locale locale;
    public final LinkedHashMap<String, Vector<VoiceEntry>> voices = new LinkedHashMap<>();

    public LangGroup(String key) {
        this.key = key;
        String[] parts = key.split("-");
        this.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public synchronized void add(VoiceEntry entry) {
        Vector<VoiceEntry> ofType = voices.get(entry.type.name());
        if (ofType == null) {
            ofType = new Vector<>();
            voices.put(entry.type.name(), ofType);
        }
        ofType.add(entry);
    }

    /** Every voice of the group. */
    public synchronized ArrayList<VoiceEntry> getEntries() {
        ArrayList<VoiceEntry> entries = new ArrayList<>();
        for (Vector<VoiceEntry> ofType : voices.values()) {
            entries.addAll(ofType);
        }
        return entries;
    }

    /** The voice of the variant, e.g. x01, or null. */
    public synchronized VoiceEntry getEntry(String variant) {
        for (VoiceEntry entry : getEntries()) {
            if (entry.getVariant().equals(variant)) {
                return entry;
            }
        }
        return null;
    }

    /** Empties the group before its voices are loaded again in place. */
    public synchronized void reset() {
        voices.clear();
    }

    /** Lets go of the voices and their features when the Application ends. */
    public synchronized void release() {
        for (VoiceEntry entry : getEntries()) {
            entry.features.clear();
        }
        voices.clear();
    }

    public synchronized int getVoiceCount() {
        return getEntries().size();
    }

    public synchronized boolean hasVariant(String variant) {
        return getEntry(variant) != null;
    }
}
