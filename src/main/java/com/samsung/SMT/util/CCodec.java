/*
 * Turns incoming audio byte chunks into output bytes in one of two modes. The static block loads
 * the native codec library once, and if that fails every instance falls back to pcm mode. In pcm
 * mode processData passes bytes through decodePcm, which joins them with a one-byte carry kept in
 * a small ByteBuffer so that only even-length blocks are returned. In opus mode processData calls
 * the native estimator and decoder through wrappers that turn a failing native call into -1 and a
 * log entry. reset clears the carry and releases the native decoder.
 */
package com.samsung.SMT.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class CCodec {

    public CodecMode mode;
    public ByteBuffer buffer = null;

    /**
     * Shared by all instances and set once by the static block; the constructor reads it to decide
     * whether opus can be used.
     */
    public static boolean nativeLoaded = false;

    static {
        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch; in either
        // case the class still loads and nativeLoaded stays false.
        try {
            System.loadLibrary("smtcodec");
            nativeLoaded = true;
        } catch (Exception e) {
            Logger.error("Codec is invalid.%s", e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            Logger.error("Codec is invalid.%s", e.getMessage());
        }
    }

    public enum CodecMode {

        pcm, opus;

        public static CodecMode[] allModes() {
            return new CodecMode[] {pcm, opus};
        }
    }


    private native int estimateOutBufSize(byte[] inBuf, int inBufLen);
    private native int decode(byte[] inBuf, int inBufLen, byte[] outBuf, int outBufLen);
    private native int createDecoder(int sr);
    private native void release();

    /**
     * The requested mode is honoured only when the native library loaded. Only pcm mode allocates
     * the 64-byte carry buffer; in opus mode buffer stays null, so write and takeBuffered need pcm
     * mode.
     */
    public CCodec(CodecMode codecMode, int samplingRate) {
        mode = CodecMode.pcm;
        if (nativeLoaded) {
            mode = codecMode;
        } else {
            Logger.warn("CCodec can only work as pcm mode.");
        }

        switch(mode) {
            case pcm:
                buffer = ByteBuffer.allocate(64);
                break;
            case opus:
                initDecoder(samplingRate);
                break;
            default:
                break;
        }
    }

    public final void write(byte[] data, int offset, int len) {
        // Throws BufferOverflowException beyond the 64-byte capacity; decodePcm writes at most one
        // byte here.
        buffer.put(data, offset, len);
    }

    /**
     * releaseDecoder runs in both modes; without the native library its error is caught and
     * logged.
     */
    public void reset() {
        if (buffer != null)
            ((Buffer) buffer).clear();
        releaseDecoder();
    }

    /**
     * Copies the bytes written so far, then clears the buffer so the next write starts again at
     * position 0.
     */
    public final byte[] takeBuffered() {
        byte[] ret = new byte[buffer.position()];
        ((Buffer) buffer).flip();
        ((Buffer) buffer.get(ret)).clear();
        return ret;
    }

    public final int getBufferedSize() {

        int ret = 0;
        if (buffer != null) {
            ret = buffer.position();
        }

        return ret;
    }

    public CodecMode getMode() {
        return mode;
    }

    /**
     * Like the other native wrappers, this returns -1 instead of throwing when the native call
     * fails, so callers should test for a negative result.
     */
    public final int initDecoder(int sr) {
        int ret = -1;

        try {
            ret = createDecoder(sr);
        } catch (UnsatisfiedLinkError e) {
            Logger.log(Logger.Level.DEBUG, "createDecoder fail = %s", e.getMessage());
        } catch (Exception e) {
            Logger.log(Logger.Level.DEBUG, "createDecoder fail = %s", e.getMessage());
        }
        return ret;
    }

    public final int decodeFrame(byte[] data, int dataSize, byte[] out, int outSize) {
        int ret = -1;

        try {
            ret = decode(data, dataSize, out, outSize);
        } catch (UnsatisfiedLinkError e) {
            Logger.log(Logger.Level.DEBUG, "decode fail = %s", e.getMessage());
        } catch (Exception e) {
            Logger.log(Logger.Level.DEBUG, "decode fail = %s", e.getMessage());
        }
        return ret;
    }

    public final int estimateOutputSize(byte[] data, int dataSize) {
        int ret = -1;

        try {
            ret = estimateOutBufSize(data, dataSize);
        } catch (UnsatisfiedLinkError e) {
            Logger.log(Logger.Level.DEBUG, "estimateOutBufSize fail = %s", e.getMessage());
        } catch (Exception e) {
            Logger.log(Logger.Level.DEBUG, "estimateOutBufSize fail = %s", e.getMessage());
        }

        return ret;
    }

    public final void releaseDecoder() {

        try {
            release();
        } catch (UnsatisfiedLinkError e) {
            Logger.log(Logger.Level.DEBUG, "release fail = %s", e.getMessage());
        } catch (Exception e) {
            Logger.log(Logger.Level.DEBUG, "release fail = %s", e.getMessage());
        }
    }

    public byte[] processData(byte[] data, int dataSize) {

        byte[] out = null;
        switch(mode) {
            case pcm:
                out = decodePcm(data, dataSize);
                break;
            case opus:
                out = decodeOpus(data, dataSize);
                break;
            default:
                break;
        }

        return out;
    }

    /**
     * Returns null if the estimate is 0 or less or decoding fails. The work array is twice the
     * estimate, for example 960 gives 1920 bytes, and is trimmed to the length decodeFrame returns.
     */
    public final byte[] decodeOpus(byte[] data, int dataSize) {
        int estimatedSize = estimateOutputSize(data, dataSize);
        byte[] out = null;

        if (estimatedSize > 0) {
            int pcmSize = estimatedSize * 2;
            byte[] decodeTemp = new byte[pcmSize];
            // A decoded size of 0 gives an empty array, not null; only a negative result counts as
            // failure.
            int decodedSize = decodeFrame(data, dataSize, decodeTemp, pcmSize);
            if (decodedSize >= 0) {
                out = Arrays.copyOfRange(decodeTemp, 0, decodedSize);
            }
        }

        return out;
    }

    public final byte[] decodePcm(byte[] data, int dataSize) {

        // Worked case: one byte carried from the last call plus 4 new bytes gives a size of 5. The
        // carry is copied first and the data after it, the odd last byte is written back to
        // buffer, and 4 bytes are returned.
        int bufferedSize = getBufferedSize();
        int size = (data != null && dataSize > 0) ? dataSize : 0;

        if(bufferedSize > 0) {
            size += bufferedSize;
        }

        // buf stays null when there is no new data and no carry, so the method returns null in
        // that case.
        ByteBuffer buf = null;
        if (size > 0) {
            buf = ByteBuffer.allocate(size);
        }

        byte[] ret = null;
        if (buf != null) {
            if(bufferedSize > 0) {
                // takeBuffered empties buffer here, and this must happen before the odd byte is
                // written back below, or the old carry would stay in front of it.
                buf.put(takeBuffered(), 0, bufferedSize);
            }
            if (data != null && dataSize > 0) {
                buf.put(data, 0, dataSize);
            }
            bufferedSize = buf.position();

            // an odd trailing byte is kept in the buffer until the next call
            if(size % 2 != 0) {
                write(buf.array(), buf.position() - 1, 1);
                bufferedSize = bufferedSize - 1;
            }

            ret = new byte[bufferedSize];
            ((Buffer) buf).flip();
            ((Buffer) buf.get(ret, 0, bufferedSize)).clear();
        }

        return ret;
    }
}
