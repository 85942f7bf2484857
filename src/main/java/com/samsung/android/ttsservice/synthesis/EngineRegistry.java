package com.samsung.android.ttsservice.synthesis;

import android.content.Context;

import com.samsung.SMT.engine.SpeechEngine;

import java.util.HashMap;

import types.EngineType;

/** The speech engines of the process by type, and the one that speaks now. */
public class EngineRegistry {
    public final int id;
    public Context context;
    public HashMap<EngineType, SpeechEngine> engines = new HashMap<>();
    public SpeechEngine activeEngine;

    public EngineRegistry(int id) {
        this.id = id;
    }
}
