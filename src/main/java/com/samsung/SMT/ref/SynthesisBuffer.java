package com.samsung.SMT.ref;

import java.util.ArrayDeque;

/**
 * The chunks between the synthesis worker and the reader. take() waits for the next chunk; after
 * clear() it answers null until init() starts the next utterance, so a reader never waits on an
 * utterance that was stopped.
 */
public class SynthesisBuffer {
    private final ArrayDeque<AudioChunk> chunks = new ArrayDeque<>();
    private boolean cleared = true;
    private int samplingRate;
    private int textLength;

    /** Starts an utterance of the text's length at the sampling rate. */
    public synchronized void init(int samplingRate, int textLength) {
        this.samplingRate = samplingRate;
        this.textLength = textLength;
        chunks.clear();
        cleared = false;
    }

    public synchronized void add(AudioChunk chunk) {
        if (!cleared) {
            chunks.add(chunk);
            notifyAll();
        }
    }

    public synchronized AudioChunk take() {
        while (chunks.isEmpty() && !cleared) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return chunks.poll();
    }

    public synchronized void clear() {
        chunks.clear();
        cleared = true;
        notifyAll();
    }
}
