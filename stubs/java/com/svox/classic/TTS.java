package com.svox.classic;

/**
 * Stand-in for the SVOX Classic engine, which can't be had here. Its licence-key check always
 * refuses: loading voice data (lingware) or making an engine throws, as the engine does without a
 * valid licence; releasing and aborting do nothing.
 */
public class TTS {
    public interface TTSSpeechData {
        void onSpeechData(short[] pcm);

        void onSpeechDone(int result);
    }

    public enum TTSSynthIntModifiers {
        Speed, Pitch, Volume
    }

    private final String keyPath;

    public TTS(String keyPath, TTSSpeechData listener) {
        this.keyPath = keyPath;
    }

    private RuntimeException refused() {
        return new IllegalStateException("licence refused: " + keyPath);
    }

    public long loadLingware(String dir, String file) {
        throw refused();
    }

    public long newEngine(String dir) {
        throw refused();
    }

    public long newChannel(long engine, String name) {
        throw refused();
    }

    public int synthString(long engine, long channel, String text) {
        throw refused();
    }

    public void putSynthModifInt(long engine, long channel, TTSSynthIntModifiers modifier, int value) {
    }

    public void resetAbort(long engine, long channel) {
    }

    public void abort(long engine, long channel) {
    }

    public void closeChannel(long engine, long channel) {
    }

    public void closeEngine(long engine) {
    }

    public void unloadLingware(long lingware) {
    }
}
