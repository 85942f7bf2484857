package service;

import android.content.Context;

import com.samsung.SMT.ref.LangGroup;

import java.util.HashMap;

import manager.EngineManager;
import manager.PrefStore;

/**
 * The voice chosen per locale key, as the settings hold it, for the voices loaded now: a choice
 * whose voice is gone is not kept here.
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public Context context;
    public final HashMap<String, String> chosenVoices = new HashMap<>();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void reload() {
        chosenVoices.clear();
        android.content.SharedPreferences prefs = PrefStore.getInstance().getPrefs(1);
        for (LangGroup group : EngineManager.getInstance().getLangGroups()) {
            String chosen = prefs == null ? null : prefs.getString(group.key + EngineManager.VARIANT_KEY_SUFFIX, null);
            if (chosen != null && group.getEntry(chosen) != null) {
                chosenVoices.put(group.key, chosen);
            }
        }
    }
}
