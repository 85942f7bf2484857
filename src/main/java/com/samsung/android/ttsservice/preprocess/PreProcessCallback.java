package com.samsung.android.ttsservice.preprocess;

import com.samsung.android.ttsservice.synthesis.SynthesisRegistry;

/** Told after each reload of the voices: the registry (0 preprocessing, 1 synthesis) takes them again. */
public class PreProcessCallback implements Runnable {
    private final int kind;
    private final Object registry;

    public PreProcessCallback(int kind, Object registry) {
        this.kind = kind;
        this.registry = registry;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((PreProcessRegistry) registry).reloadVoices();
        } else {
            ((SynthesisRegistry) registry).reloadVoices();
        }
    }
}
