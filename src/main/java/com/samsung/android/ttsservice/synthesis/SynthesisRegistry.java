package com.samsung.android.ttsservice.synthesis;

import android.content.Context;

import com.samsung.SMT.engine.PowerTTS;

import java.util.HashMap;

import types.EngineType;

/** What a bound synthesis client uses: its speech engines by type, made on first use, and the callers served. */
public class SynthesisRegistry {
    public final int id;
    public Context context;
    public HashMap<EngineType, EngineInfo> engineMap;
    public HashMap<Integer, String> clientMap;

    public SynthesisRegistry(int id) {
        this.id = id;
    }

    public EngineInfo engine() {
        synchronized (engineMap) {
            EngineInfo info = engineMap.get(EngineType.POWER);
            if (info == null) {
                info = new EngineInfo(new PowerTTS(context));
                engineMap.put(EngineType.POWER, info);
            }
            return info;
        }
    }

    /** The voices changed: the engines forget theirs, so the next request loads it again. */
    public void reloadVoices() {
        synchronized (engineMap) {
            for (EngineInfo info : engineMap.values()) {
                info.ENGINE.unloadCurrentEngine();
            }
        }
    }
}
