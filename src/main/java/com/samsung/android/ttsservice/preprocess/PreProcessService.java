/*
 * Bound service that exposes a pre-processing binder whose lifetime follows binding. Each onBind
 * builds a fresh PreProcessBinder and PreProcessRegistry and registers a callback for that
 * registry in the shared TtsRegistry. onUnbind undoes this: it clears clients, unregisters,
 * destroys engines and empties the voice data. The binder field is the state the two calls share;
 * when it is null, onUnbind only makes the base call.
 */
package com.samsung.android.ttsservice.preprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.SMT.ref.VoiceEntry;
import service.TtsRegistry;
import util.Log2;

import java.util.HashMap;
import java.util.HashSet;

public class PreProcessService extends Service {
    public PreProcessBinder binder = null;

    public final IBinder onBind(Intent intent) {
        Log2.log("PreProcessService onBind", 6);
        PreProcessBinder preProcessBinder = new PreProcessBinder(0);
        // Attaches the binder as its own local implementation for this descriptor, so an
        // in-process lookup with the same descriptor gets the object itself.
        preProcessBinder.attachInterface(preProcessBinder, "com.samsung.android.ttsservice.preprocess.IPreProcessService");
        preProcessBinder.registry = null;
        this.binder = preProcessBinder;
        preProcessBinder.registry = new PreProcessRegistry(getApplicationContext());
        // The key is Class.toString(), that is "class " followed by the fully qualified name;
        // onUnbind unregisters with the same expression, so both must stay identical.
        TtsRegistry.getInstance().register(PreProcessRegistry.class.toString(), new PreProcessCallback(0, preProcessBinder.registry));
        return this.binder;
    }

    public final void onCreate() {
        super.onCreate();
    }

    public final boolean onUnbind(Intent intent) {
        Log2.log("PreProcessService onUnbind", 6);
        PreProcessBinder preProcessBinder = this.binder;
        if (preProcessBinder != null) {
            // Release engines and drop all cached state held by the registry
            PreProcessRegistry registry = (PreProcessRegistry) preProcessBinder.registry;
            // Each map is cleared while holding its own monitor, so code that also locks on that
            // map never sees it cleared mid-iteration.
            synchronized (registry.clientMap) {
                registry.clientMap.clear();
            }
            TtsRegistry.getInstance().unregister(PreProcessRegistry.class.toString());
            synchronized (registry.engineMap) {
                // Every non-null engine is destroyed before the map is cleared; clearing first
                // would drop the references without releasing the engines.
                for (EngineEntry entry : registry.engineMap.values()) {
                    if (entry != null && entry.engine != null) {
                        entry.engine.destroy();
                    }
                }
                registry.engineMap.clear();
            }
            HashMap<String, VoiceEntry> voiceMap = registry.voiceMap;
            if (voiceMap != null) {
                for (VoiceEntry voiceEntry : voiceMap.values()) {
                    if (voiceEntry != null) {
                        // Empties each voice's feature set before the voice map itself is cleared.
                        HashSet<String> entries = voiceEntry.features;
                        if (entries != null) {
                            entries.clear();
                        }
                    }
                }
                registry.voiceMap.clear();
            }
            // After clearing, voiceMap and context are set to null, so any later use of this
            // registry finds null rather than stale data.
            registry.voiceMap = null;
            registry.context = null;
        }
        // Reset even when there was no binder, so the next onBind starts from nothing.
        this.binder = null;
        return super.onUnbind(intent);
    }
}
