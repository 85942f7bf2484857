/*
 * Bound service for synthesis that reuses the PreProcessBinder and PreProcessCallback types,
 * passing 1 where the pre-processing service passes 0, paired with a SynthesisRegistry. onBind
 * builds the binder and registry, registers the callback in TtsRegistry and returns the binder.
 * onUnbind clears clients, unregisters, destroys engines and drops the context. The binder field
 * links the two calls and is reset on every unbind.
 */
package com.samsung.android.ttsservice.synthesis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.ttsservice.preprocess.PreProcessBinder;
import com.samsung.android.ttsservice.preprocess.PreProcessCallback;
import service.TtsRegistry;
import util.Log2;

import java.util.HashMap;

public class SynthesisService extends Service {
    public PreProcessBinder binder = null;

    public final IBinder onBind(Intent intent) {
        Log2.log("SynthesisService onBind", 4);
        PreProcessBinder preProcessBinder = new PreProcessBinder(1);
        preProcessBinder.attachInterface(preProcessBinder, "com.samsung.android.ttsservice.synthesis.ISynthesisService");
        preProcessBinder.registry = null;
        this.binder = preProcessBinder;
        // Maps and context are set directly on the new registry, so engineMap and clientMap exist
        // before onUnbind locks on them.
        SynthesisRegistry synthesisRegistry = new SynthesisRegistry(0);
        synthesisRegistry.engineMap = new HashMap<>();
        synthesisRegistry.clientMap = new HashMap<>();
        synthesisRegistry.context = getApplicationContext();
        // Registered before the binder receives its registry; onUnbind unregisters with the same
        // key string.
        TtsRegistry.getInstance().register(SynthesisRegistry.class.toString(), new PreProcessCallback(1, synthesisRegistry));
        preProcessBinder.registry = synthesisRegistry;
        return this.binder;
    }

    public final void onCreate() {
        super.onCreate();
    }

    public final boolean onUnbind(Intent intent) {
        Log2.log("SynthesisService onUnbind", 4);
        PreProcessBinder preProcessBinder = this.binder;
        if (preProcessBinder != null) {
            // Release engines and drop all cached state held by the registry
            SynthesisRegistry registry = (SynthesisRegistry) preProcessBinder.registry;
            // As in the pre-processing service, clients are cleared first, then the callback is
            // unregistered and the engines are torn down.
            synchronized (registry.clientMap) {
                registry.clientMap.clear();
            }
            TtsRegistry.getInstance().unregister(SynthesisRegistry.class.toString());
            synchronized (registry.engineMap) {
                for (EngineInfo info : registry.engineMap.values()) {
                    // Null entries and entries without an engine are skipped; each remaining
                    // engine is destroyed before the map is cleared.
                    if (info != null && info.ENGINE != null) {
                        info.ENGINE.destroy();
                    }
                }
                registry.engineMap.clear();
            }
            // This registry has no voice map to release, so dropping the context ends the
            // teardown.
            registry.context = null;
        }
        this.binder = null;
        return super.onUnbind(intent);
    }
}
