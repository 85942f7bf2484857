package com.samsung.SMT.engine;

import android.content.Context;
import android.speech.tts.SynthesisCallback;

import com.samsung.SMT.ref.SynthesisParams;
import com.samsung.SMT.ref.VoiceEntry;

import types.EngineType;

/**
 * A synthesis engine of the service: its library, version and the voice it has loaded. An engine
 * is usable while it is valid.
 */
public abstract class SpeechEngine {
    protected Context context;
    /** Hz of the PCM the engine produces. */
    protected int samplingRate = 24000;

    private boolean valid;
    private EngineType engineType;
    private String libraryPath = "";
    private String engineName = "";
    private int engineVersion;
    private VoiceEntry currentVoice;

    public abstract int setLanguage(VoiceEntry entry);

    public abstract void setParams(SynthesisParams params);

    public abstract void speak(String text, SynthesisCallback callback);

    /** Stops the utterance being spoken; 1 when an utterance could be stopped. */
    public abstract int stop();

    public abstract void destroy();

    public boolean isValid() {
        return valid;
    }

    protected void setValid(boolean valid) {
        this.valid = valid;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    protected void setEngineType(EngineType engineType) {
        this.engineType = engineType;
    }

    /** The loaded library's path, and the package it came from. */
    protected void setEngineInfo(String libraryPath, String engineName) {
        this.libraryPath = libraryPath;
        this.engineName = engineName;
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    public String getEngineName() {
        return engineName;
    }

    public int getEngineVersion() {
        return engineVersion;
    }

    protected void setEngineVersion(int engineVersion) {
        this.engineVersion = engineVersion;
    }

    public VoiceEntry getCurrentVoiceInfo() {
        return currentVoice;
    }

    protected void setCurrentVoiceInfo(VoiceEntry voice) {
        this.currentVoice = voice;
    }

    /** The loaded voice's language, country and variant, or null when none is loaded. */
    public String[] getCurrentLanguageSet() {
        VoiceEntry voice = currentVoice;
        return voice == null ? null : new String[]{voice.language, voice.country, voice.getVariant()};
    }

    /** Forgets the loaded voice, so the next request loads its voice again. */
    public void unloadCurrentEngine() {
        stop();
        currentVoice = null;
    }
}
