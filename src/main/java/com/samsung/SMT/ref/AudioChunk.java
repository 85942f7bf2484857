package com.samsung.SMT.ref;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** A piece of synthesized 16-bit PCM of a type (3 audio frame, 4 end of speech) filled up to its capacity. */
public class AudioChunk {
    public final ByteBuffer buffer;
    public final int type;

    public AudioChunk(int capacity, int type) {
        this.buffer = ByteBuffer.allocate(capacity);
        this.type = type;
    }

    /** The bytes written so far. */
    public byte[] getBytes() {
        return Arrays.copyOf(buffer.array(), buffer.position());
    }
}
