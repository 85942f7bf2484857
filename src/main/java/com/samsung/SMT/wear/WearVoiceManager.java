/*
 * Reads the language groups that EngineManager has loaded, turns their voice entries into a JSON
 * array grouped by locale, and sends it as a Wearable message to each connected node. The two list
 * methods share languages() for the JSON and send() for delivery. The downloadable list first maps
 * the loaded entries by package so LanguageProvider can merge them with the known packs. Selecting
 * a voice only checks the loaded group and writes a preference. Apart from the singleton, no state
 * is kept between calls.
 */
package com.samsung.SMT.wear;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.samsung.SMT.LanguageProvider;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import manager.EngineManager;
import manager.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Log2;

/**
 * Answers a paired watch: the installed languages with their voices, the downloadable ones (known
 * packs not installed), and the choice of a voice for its language, saved where the service reads
 * it. Answers go to the connected watches on the path they asked on, as a JSON array
 * [{"locale":"kor-KOR","voices":[{"variant":"x01","name":"..."}]}].
 */
public class WearVoiceManager {
    /**
     * The watch asks on these paths, and the answer goes back on the same path.
     */
    public static final String LANGUAGE_LIST = "/w_module_sec_watch_setting/general/languages/tts_language_list";
    public static final String DOWNLOADABLE_LIST = "/w_module_sec_watch_setting/general/languages/tts_downloadable_language_list";
    private static final WearVoiceManager INSTANCE = new WearVoiceManager();

    public static WearVoiceManager getInstance() {
        return INSTANCE;
    }

    public void sendLanguageList(Context context) {
        ArrayList<VoiceEntry> installed = new ArrayList<>();
        // No state filter is applied here: every entry of every loaded group is sent as installed.
        for (LangGroup group : EngineManager.getInstance().getLangGroups()) {
            installed.addAll(group.getEntries());
        }
        send(context, LANGUAGE_LIST, languages(installed));
    }

    public void sendDownloadableLanguageList(Context context) {
        // Keyed by package name, so of two loaded entries with the same package only the later one
        // is kept.
        HashMap<String, VoiceEntry> loaded = new HashMap<>();
        for (LangGroup group : EngineManager.getInstance().getLangGroups()) {
            for (VoiceEntry entry : group.getEntries()) {
                loaded.put(entry.packageName, entry);
            }
        }
        ArrayList<VoiceEntry> downloadable = new ArrayList<>();
        for (VoiceEntry entry : LanguageProvider.collectLangEntries(context, loaded, null)) {
            // Keeps the entries that are neither preloaded nor downloaded, whatever else
            // collectLangEntries returns.
            if (!VoiceEntry.isInstalled(entry.state)) {
                downloadable.add(entry);
            }
        }
        send(context, DOWNLOADABLE_LIST, languages(downloadable));
    }

    /** The voice {"locale":"kor-KOR","variant":"y01"} becomes its language's voice; false when it is not installed. */
    public boolean selectVoice(Context context, JSONObject voice) {
        // A missing field reads as an empty string, not null.
        String locale = voice.optString("locale");
        String variant = voice.optString("variant");
        LangGroup group = EngineManager.getInstance().getLangGroup(locale);
        if (group == null || group.getEntry(variant) == null) {
            Log2.error("Unknown voice = %s", voice.toString());
            return false;
        }
        SharedPreferences settings = PrefStore.getInstance().getPrefs(1);
        // commit() writes synchronously, so the service sees the new variant as soon as this
        // returns.
        settings.edit().putString(locale + EngineManager.VARIANT_KEY_SUFFIX, variant).commit();
        Log2.info("Voice of %s is %s", locale, variant);
        return true;
    }

    private static String languages(ArrayList<VoiceEntry> entries) {
        JSONArray languages = new JSONArray();
        // Holds one array per locale, so each locale appears once, in the order of its first
        // entry. For example, kor-KOR x01, eng-USA y01, kor-KOR y02 gives two objects: kor-KOR
        // with x01 and y02 first, then eng-USA.
        HashMap<String, JSONArray> voicesByLocale = new HashMap<>();
        try {
            for (VoiceEntry entry : entries) {
                JSONArray voices = voicesByLocale.get(entry.getLocaleCode());
                if (voices == null) {
                    voices = new JSONArray();
                    voicesByLocale.put(entry.getLocaleCode(), voices);
                    // The voices array is placed in the object while still empty; voices added to
                    // it afterwards still show in the output, because the object holds the same
                    // array.
                    languages.put(new JSONObject().put("locale", entry.getLocaleCode()).put("voices", voices));
                }
                voices.put(new JSONObject().put("variant", entry.getVariant()).put("name", entry.name));
            }
        } catch (JSONException e) {
            // Whatever was built before the failure is still returned and sent.
            Log2.error("Cannot build the list : %s", e.getMessage());
        }
        return languages.toString();
    }

    private static void send(Context context, String path, String payload) {
        Log2.info("reply %s : %s", path, payload);
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        // Delivery is asynchronous: this returns before any message goes out, and failures are
        // only logged. With no connected node, nothing is sent.
        Wearable.getNodeClient(context).getConnectedNodes()
                .addOnSuccessListener(nodes -> {
                    for (Node node : nodes) {
                        Wearable.getMessageClient(context).sendMessage(node.getId(), path, data)
                                .addOnFailureListener(e -> Log2.error("reply to %s failed : %s", node.getId(), e.getMessage()));
                    }
                })
                .addOnFailureListener(e -> Log2.error("reply failed : %s", e.getMessage()));
    }
}
