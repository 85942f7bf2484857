package com.samsung.android.ttsservice.preprocess;

import android.content.Context;

import com.samsung.SMT.engine.FrontEnd;
import com.samsung.SMT.ref.VoiceEntry;

import java.util.HashMap;

import manager.EngineManager;

/**
 * What a bound preprocessing client uses: the FrontEnd engines by engine id, the callers served
 * (uid to package) and the installed voices by voice key (kor-KOR-x01).
 */
public class PreProcessRegistry {
    public Context context;
    public HashMap<Integer, EngineEntry> engineMap = new HashMap<>();
    public HashMap<Integer, String> clientMap = new HashMap<>();
    public HashMap<String, VoiceEntry> voiceMap = new HashMap<>();

    public PreProcessRegistry(Context context) {
        this.context = context;
        FrontEnd engine = new FrontEnd(context);
        engineMap.put(engine.getEngineID(), new EngineEntry(engine));
        reloadVoices();
    }

    public synchronized void reloadVoices() {
        voiceMap.clear();
        for (VoiceEntry voice : EngineManager.getInstance().getVoices(false)) {
            voiceMap.put(voice.getLocaleCode() + "-" + voice.getVariant(), voice);
        }
    }

    public synchronized FrontEnd engine() {
        return engineMap.values().iterator().next().engine;
    }
}
