package com.samsung.android.ttsservice.synthesis;

import com.samsung.SMT.engine.SpeechEngine;

/** A speech engine of the synthesis registry. */
public class EngineInfo {
    public final SpeechEngine ENGINE;

    public EngineInfo(SpeechEngine engine) {
        this.ENGINE = engine;
    }
}
