package com.samsung.android.ttsservice.preprocess;

import com.samsung.SMT.engine.FrontEnd;

/** A preprocessing engine of the registry. */
public class EngineEntry {
    public final FrontEnd engine;

    public EngineEntry(FrontEnd engine) {
        this.engine = engine;
    }
}
