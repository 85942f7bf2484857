/*
 * Turns a stream of incoming audio chunks, each described by a CodecReport, into a
 * first-in-first-out queue of AudioChunk objects that callers drain with getNextChunk.
 * handleAudioChunk is the entry point. HEAD and BODY data is joined with bytes carried over from
 * the previous call. PCM data is then cut into MAX_FRAME_SIZE pieces, while OPUS data is parsed
 * into packets with a 12-byte header and passed to the native decoder; any incomplete tail waits
 * in mRestBytes. A TAIL chunk drains or drops that carry and queues an empty TAIL marker. The
 * queue, the carry and the current codec persist across calls, so one stream must be fed in order
 * and flush resets it.
 */
package com.samsung.SMTCodec;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceCodec {
    private static final String NATIVE_LIBRARY = "libsmtcodec.so";
    public static final boolean DEBUG = "eng".equals(Build.TYPE);
    public static String TAG = "SMTCodec";

    private static final int MAX_LENGTH = 10240;        // 10K
    /**
     * Lower bound on the summed OPUS frame size before the decode buffer is sized, so short packet
     * runs still get a buffer of at least twice this many bytes.
     */
    private static final int MIN_FRAME_SIZE =  960;

    /**
     * Set from each report in handleAudioChunk and read by releaseCodec, so a failure releases the
     * codec of the most recent stream.
     */
    private eVOICECODEC CODEC = eVOICECODEC.OPUS;
    /**
     * Piece size for splitting both PCM input and decoded OPUS output; setMaxFrameSize changes it
     * for later calls only, and bytes already carried are not re-split.
     */
    private int MAX_FRAME_SIZE = 8160;

    /**
     * Output queue of AudioChunk: handleAudioChunk and addChunk append, and getNextChunk takes
     * from the front.
     */
    private final CopyOnWriteArrayList mBuffer = new CopyOnWriteArrayList();
    /**
     * Bytes left over from the last HEAD/BODY call, either a PCM remainder shorter than
     * MAX_FRAME_SIZE or a partial OPUS packet; they are prepended to the next chunk.
     */
    private byte[] mRestBytes = null;
    private NativeCodec mCodec = null;
    private ArrayList mSupportlist;

    /**
     * PCM is always listed as supported; OPUS is added only when NativeCodec.VALID is true, and
     * otherwise mCodec stays null so every decode_OPUS call returns -1.
     */
    public VoiceCodec() {
        String str = "";
        boolean bValid = false;

        this.mSupportlist = new ArrayList();
        this.mSupportlist.clear();
        this.mSupportlist.add(eVOICECODEC.PCM);

        this.mCodec = new NativeCodec();
        bValid = NativeCodec.VALID;
        if( bValid ) {
            this.mCodec.initialize();
            this.mSupportlist.add(eVOICECODEC.OPUS);
        }
        else {
            this.mCodec = null;
            str = "[VoiceCodec] Can use only PCM mode. ";
            Log.e(TAG, str);
        }
    }

    public enum eVOICECODEC {
        UNKNOWN,
        PCM,
        OPUS
    }

    public enum eVOICECODEC_CHUNKTYPE {
        EMPTY,
        HEAD,
        BODY,
        TAIL
    }

    public enum eVOICECODEC_BITRATE {
        UNKNOWN,
        BITRATE_16K,
        BITRATE_24K
    }

    public enum eVOICECODEC_RESULT {
        FAIL,
        SUCCESS
    }

    enum eENDIAN {
        BIG,
        LITTLE
    }

    /**
     * One queued unit of output; it holds its own copy of the bytes, so later changes to the
     * source array do not affect it.
     */
    public class AudioChunk {
        private eVOICECODEC_CHUNKTYPE type;
        private int size;
        private eVOICECODEC codec;
        private int chunkNum;
        private byte[] data;

        public AudioChunk(byte[] data) {
            this(data, 0, 0);
        }

        public AudioChunk(byte[] data, int size) {
            this(data, 0, size);
        }

        /**
         * A size of zero or less with non-null data means the whole array; for example, new
         * AudioChunk(buf) copies all of buf and sets size to buf.length. With null data, data
         * stays null and size keeps the value passed, which is how the zero-length TAIL marker is
         * built.
         */
        public AudioChunk(byte[] data, int offset, int size) {
            this.type = eVOICECODEC_CHUNKTYPE.BODY;
            this.size = 0;
            this.codec = eVOICECODEC.UNKNOWN;
            this.chunkNum = -1;

            if (data != null && size <= 0) {
                size = data.length;
            }

            if (data != null && size > 0) {
                this.data = Arrays.copyOfRange(data, offset, offset + size);
            }
            this.size = size;
        }

        public int getChunkNum() {
            return this.chunkNum;
        }

        public eVOICECODEC getCodec() {
            return this.codec;
        }

        public byte[] getData() {
            return this.data;
        }

        public int getSize() {
            return this.size;
        }

        public eVOICECODEC_CHUNKTYPE getType() {
            return this.type;
        }

        public void setChunkNum(int num) {
            this.chunkNum = num;
        }

        public void setCodec(eVOICECODEC codec) {
            this.codec = codec;
        }

        public void setType(eVOICECODEC_CHUNKTYPE type) {
            this.type = type;
        }
    }

    /**
     * Carries input settings (codec, sample rate, bit rate, chunk type and number) into
     * handleAudioChunk, and gets the encoded, decoded and carried byte counts written back.
     */
    public class CodecReport {
        public int sampleRate;
        public eVOICECODEC_BITRATE bitRate;
        public eVOICECODEC codec;
        public eVOICECODEC_CHUNKTYPE chunkType;
        public int restByteSize;
        public int encDataSize;
        public int decDataSize;
        public int chunkNum;

        public CodecReport() {
            this.sampleRate  = 0;
            this.bitRate = eVOICECODEC_BITRATE.BITRATE_24K;
            this.codec = eVOICECODEC.PCM;
            this.chunkType = eVOICECODEC_CHUNKTYPE.HEAD;
            this.restByteSize = 0;
            this.encDataSize = 0;
            this.decDataSize = 0;
            this.chunkNum = 0;
        }
    }

    /**
     * Builds a chunk from data[offset, offset+size), tags it and appends it to the queue; it
     * returns false and logs when the copy throws, for example when the range runs past the array.
     */
    private boolean addChunk(byte[] data, int offset, int size, eVOICECODEC_CHUNKTYPE type, eVOICECODEC codec, int ChunkNum) {
        try {
            final AudioChunk chunk = new AudioChunk(data, offset, size);
            chunk.setType(type);
            chunk.setCodec(codec);
            chunk.setChunkNum(ChunkNum);

            mBuffer.add(chunk);
            return true;
        }
        catch( Exception e ) {

        }

        // error!
        Log.e(TAG, String.format("[VoiceCodec] Add chunk : Fail srclength[%d] offset[%s] size[%s]", data.length, offset, size));
        return false;
    }

    private boolean addChunk(byte[] data, int size, eVOICECODEC_CHUNKTYPE type, eVOICECODEC codec, int ChunkNum) {
        return addChunk(data, 0, size, type, codec, ChunkNum);
    }

    /**
     * Splits decoded output into MAX_FRAME_SIZE pieces plus one shorter final piece; with 8160 and
     * size 20000 it queues 8160, 8160 and 3680. A size of zero or less, such as -1 from a failed
     * decode, queues nothing and still returns true.
     */
    private boolean addDecodedChunk(byte[] data, int size, eVOICECODEC_CHUNKTYPE type, eVOICECODEC codec, int ChunkNum) {
        int offset = 0;
        while (size > 0) {
            if (size >= this.MAX_FRAME_SIZE) {
                if (addChunk(data, offset, this.MAX_FRAME_SIZE, type, codec, ChunkNum)) {
                    size -= this.MAX_FRAME_SIZE;
                    offset += this.MAX_FRAME_SIZE;
                    continue;
                }
            } else {
                if (addChunk(data, offset, size, type, codec, ChunkNum)) {
                    size = 0;
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns -1 when fewer than four bytes remain. With LITTLE the first byte is the most
     * significant; with any other value the first byte is the least significant.
     */
    private int byte2Int(byte[] data, int offset, eENDIAN endian) {
        if (offset + 4 > data.length) {
            return -1;
        }
        int b0 = data[offset] & 255;
        int b1 = data[offset + 1] & 255;
        int b2 = data[offset + 2] & 255;
        int b3 = data[offset + 3] & 255;
        if (endian == eENDIAN.LITTLE) {
            return (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
        }
        return (b0 << 0) + ((b1 << 8) + ((b2 << 16) + (b3 << 24)));
    }

    /**
     * An empty directory or file name gives false without touching the file system.
     */
    private boolean checkFileExist(String dir, String file) {
        return (dir.equals("") || file.equals("")) ? false : new File(dir, file).exists();
    }

    /**
     * Accepts 0 to MAX_LENGTH. Anything else is logged and becomes -1.
     */
    private int checkValidHeader(int length) {
        if (length < 0) {
            Log.e(TAG, "[VoiceCodec] Minus length");
            return -1;
        } else if (length <= MAX_LENGTH) {
            return length;
        } else {
            Log.e(TAG, String.format("[VoiceCodec] Over length[%d]", length));
            return -1;
        }
    }

    /**
     * Maps the enum to a bits-per-second value; UNKNOWN maps to -1, which handleAudioChunk passes
     * on to the decoder unchanged.
     */
    public static int parseBitRate(eVOICECODEC_BITRATE bitrate) {
        switch (bitrate) {
            case BITRATE_16K:
                return 16000;
            case BITRATE_24K:
                return 24000;
            default:
                return -1;
        }
    }

    public static eVOICECODEC_BITRATE parseBitRate(int bitrate) {
        if (bitrate == 16000) {
            return eVOICECODEC_BITRATE.BITRATE_16K;
        }
        if (bitrate == 24000) {
            return eVOICECODEC_BITRATE.BITRATE_24K;
        }
        return eVOICECODEC_BITRATE.UNKNOWN;
    }

    /**
     * Reads four bytes and checks them as a length, so a short read, a negative value or a value
     * over MAX_LENGTH all become -1.
     */
    private int readHeader4Byte(byte[] original, int offset, eENDIAN endian) {
        return checkValidHeader(byte2Int(original, offset, endian));
    }

    private int readHeader4Byte(byte[] original, eENDIAN endian) {
        return readHeader4Byte(original, 0, endian);
    }

    private void releaseCodec() {
        switch (this.CODEC) {
            case OPUS:
                release_OPUS();
                return;
            default:
                return;
        }
    }

    /**
     * Callers should check that this is above zero before getNextChunk, which removes index 0 and
     * throws on an empty queue.
     */
    public int checkChunkCount() {
        return this.mBuffer.size();
    }

    public int decode_OPUS(byte[] data, int length, int rate, int bitrate, byte[] out) {
        return this.mCodec == null ? -1 : this.mCodec.OPUS_Decode(data, length, rate, bitrate, out);
    }

    /**
     * Terminates the native codec first, then flush clears the queue and carry and runs
     * releaseCodec for the last codec used.
     */
    @Override
    public void finalize() {
        if( mCodec != null ) {
            mCodec.terminate();
        }
        flush();
    }

    public void flush() {
        this.mBuffer.clear();
        this.mRestBytes = null;
        releaseCodec();
    }

    /**
     * Peeks at the most recently queued chunk without removing it; it returns null when the queue
     * is empty.
     */
    public AudioChunk getLatestChunk() {
        if (this.mBuffer.isEmpty()) {
            return null;
        }
        return (AudioChunk) this.mBuffer.get(this.mBuffer.size() - 1);
    }

    public AudioChunk getNextChunk() {
        return (AudioChunk) this.mBuffer.remove(0);
    }

    public ArrayList getSupportCodecs() {
        return this.mSupportlist;
    }

    /**
     * Sums the recorded sizes over the queue; the TAIL marker adds 0.
     */
    public int getTotalChunkSize() {
        if (this.mBuffer.size() <= 0) {
            return 0;
        }
        int decStreamSize = 0;
        Iterator it = this.mBuffer.iterator();
        while (it.hasNext()) {
            decStreamSize += ((AudioChunk) it.next()).getSize();
        }
        return decStreamSize;
    }

    public eVOICECODEC_RESULT handleAudioChunk(CodecReport report, byte[] chunk) {
        try {
            int encStreamSize;
            int decStreamSize;

            eVOICECODEC codec = report.codec;
            // Stored before the support check so that the releaseCodec calls on the failure paths
            // below act on this report's codec.
            this.CODEC = codec;
            int SampleRate = report.sampleRate;
            eVOICECODEC_CHUNKTYPE ChunkType = report.chunkType;
            eVOICECODEC_BITRATE bitRate = report.bitRate;
            int DataChunkNum = report.chunkNum;

            int Bitrate = parseBitRate(bitRate);
            if( !isSupportCodec(codec) ) {
                // not support...
                Log.e(TAG, "[ServerSynthesis] handleAudioChunk error : Not support codec = " + codec.name());
                releaseCodec();
                return eVOICECODEC_RESULT.FAIL;
            }

            encStreamSize = -1;
            decStreamSize = -1;

            if (DEBUG) {
                Log.d(TAG, String.format("[VoiceCodec] Receive chunk : codec[%s] sampleRate[%d] bitRate[%d] type[%s] size[%d] carried[%d]",
                        codec.name(), SampleRate, Bitrate, ChunkType.name(), chunk == null ? 0 : chunk.length,
                        this.mRestBytes != null ? this.mRestBytes.length : 0));
            }

            //주어진 Chunk 파일로 Decode
            if ((ChunkType == eVOICECODEC_CHUNKTYPE.HEAD || ChunkType == eVOICECODEC_CHUNKTYPE.BODY) && chunk != null) {
                int offset = 0;
                int i;
                // The new body is the carried bytes followed by this chunk, and the carry is
                // cleared once copied, so each byte is processed exactly once.
                byte[] body = new byte[(chunk.length + (this.mRestBytes != null ? this.mRestBytes.length : 0))];
                if (this.mRestBytes != null) {
                    for (i = 0; i < this.mRestBytes.length; i++) {
                        body[offset] = this.mRestBytes[i];
                        offset++;
                    }
                    this.mRestBytes = null;
                }
                for (i = 0; i < chunk.length; i++) {
                    body[offset] = chunk[i];
                    offset++;
                }
                switch (codec) {
                    case PCM:
                        // Every full MAX_FRAME_SIZE slice is queued and the shorter remainder is
                        // carried. With 8160 and a 20000-byte body, two slices (16320 bytes) are
                        // queued and 3680 are carried.
                        offset = 0;
                        while (offset < body.length) {
                            if (body.length - offset < this.MAX_FRAME_SIZE) {
                                this.mRestBytes = Arrays.copyOfRange(body, offset, body.length);
                            } else if (!addChunk(body, offset, this.MAX_FRAME_SIZE, ChunkType, codec, DataChunkNum)) {
                                return eVOICECODEC_RESULT.FAIL;
                            }
                            offset += this.MAX_FRAME_SIZE;
                        }
                        // Only the queued bytes are counted, not the carried remainder.
                        encStreamSize = body.length - (this.mRestBytes == null ? 0 : this.mRestBytes.length);
                        decStreamSize = encStreamSize;
                        break;

                    case OPUS:
                        // each packet: 12-byte header (frame size, payload length) followed by the payload
                        offset = 0;
                        int packetCount = 0;
                        int frameSize = 0;

                        // The four bytes at offset+4 give the payload length, and the first four
                        // give a frame size that is summed across packets; parsing stops at the
                        // first packet that is not fully present, and everything from there is
                        // carried.
                        do {
                            if (body.length < offset + 12) {
                                this.mRestBytes = Arrays.copyOfRange(body, offset, body.length);
                                break;
                            } else {
                                int chunk_size = readHeader4Byte(body, (offset + 4), eENDIAN.LITTLE) + 12;
                                int body_size = chunk_size - 12;
                                // readHeader4Byte returns -1 for a bad payload length, which makes
                                // chunk_size 11 and body_size -1, so the whole call fails here.
                                if (body_size < 0) {
                                    Log.e(TAG, "[VoiceCodec] Invalid header.");
                                    return eVOICECODEC_RESULT.FAIL;
                                } else if (body.length < offset + chunk_size) {
                                    this.mRestBytes = Arrays.copyOfRange(body, offset, body.length);
                                    break;
                                } else {
                                    frameSize += readHeader4Byte(body, offset, eENDIAN.BIG);
                                    offset += chunk_size;
                                    packetCount++;
                                }
                            }
                        } while (body.length != offset);

                        if (frameSize > 0) {
                            int decFrameSize;
                            byte[] restByteSize;

                            // For example, a summed frame size of 320 is raised to 960, so the
                            // output buffer gets 1920 bytes.
                            if (frameSize < MIN_FRAME_SIZE) {
                                if (DEBUG) {
                                    Log.d(TAG, String.format("[VoiceCodec] Adjust needBytes %d to MIN_FRAME_SIZE(%d)", frameSize, MIN_FRAME_SIZE));
                                }
                                frameSize = MIN_FRAME_SIZE;
                            }
                            decFrameSize = frameSize * 2;
                            restByteSize = new byte[decFrameSize];

                            // Only the complete packets are decoded, since offset now marks the
                            // end of the last whole packet; the decoder's return value becomes the
                            // decoded size.
                            decStreamSize = decode_OPUS(body, offset, SampleRate, Bitrate, restByteSize);
                            if (!addDecodedChunk(restByteSize, decStreamSize, ChunkType, codec, DataChunkNum)) {
                                return eVOICECODEC_RESULT.FAIL;
                            }
                            // Excludes the 12-byte headers, so in the 52-byte example the encoded
                            // size is 40.
                            encStreamSize = offset - packetCount * 12;
                        }
                        break;
                }
            } else if (ChunkType == eVOICECODEC_CHUNKTYPE.TAIL) {
                switch (codec) {
                    case PCM:
                        // For PCM any carried remainder is queued as a final BODY chunk before the
                        // marker; for OPUS a partial packet is discarded.
                        if (this.mRestBytes != null) {
                            addChunk(this.mRestBytes, this.mRestBytes.length, eVOICECODEC_CHUNKTYPE.BODY, codec, DataChunkNum);
                        }
                        encStreamSize = this.mRestBytes == null ? 0 : this.mRestBytes.length;
                        decStreamSize = encStreamSize;
                        break;

                    case OPUS:
                        encStreamSize = 0;
                        decStreamSize = 0;
                        release_OPUS();
                        break;
                }
                // Clearing the carry and queuing a TAIL marker with no data lets the consumer
                // detect the end of the stream.
                this.mRestBytes = null;
                addChunk(null, 0, eVOICECODEC_CHUNKTYPE.TAIL, codec, DataChunkNum);
            } else {
                //Invalid Chunk
                Log.e(TAG, "[ServerSynthesis] handleAudioChunk error : Invalid chunk.");
                releaseCodec();
                return eVOICECODEC_RESULT.FAIL;
            }

            if (decStreamSize > 0) {
                // Percentage saved by encoding; for 2000 encoded bytes and 19200 decoded bytes
                // this gives 100 - 10.4 = 89.6.
                float decRatio = 100.0f - ((((float) encStreamSize) / ((float) decStreamSize)) * 100.0f);
                if (DEBUG) {
                    Log.i(TAG, String.format("[VoiceCodec][HandleChunk] Decode complete[%d to %d][%.1f%%]", encStreamSize, decStreamSize, decRatio));
                }
            }

            // restByteSize tells the caller how many bytes are waiting for the next chunk.
            if (report != null) {
                report.decDataSize = decStreamSize;
                report.encDataSize = encStreamSize;
                report.restByteSize = this.mRestBytes == null ? 0 : this.mRestBytes.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "[ServerSynthesis] handleAudioChunk error : " + e.getMessage());
            releaseCodec();
            return eVOICECODEC_RESULT.FAIL;
        }
        return eVOICECODEC_RESULT.SUCCESS;
    }

    /**
     * Membership in the list built by the constructor, so OPUS is refused when the native codec
     * was not valid.
     */
    public boolean isSupportCodec(eVOICECODEC codec) {
        return this.mSupportlist.indexOf(codec) >= 0;
    }

    public void release_OPUS() {
        if (this.mCodec != null) {
            this.mCodec.OPUS_Release();
        }
    }

    /**
     * Each splitting loop advances by this value, so it should be positive.
     */
    public void setMaxFrameSize(int maxSize) {
        this.MAX_FRAME_SIZE = maxSize;
        if (DEBUG) {
            Log.i(TAG, String.format("[VoiceCodec] MAX_FRAME_SIZE = %d", this.MAX_FRAME_SIZE));
        }
    }
}
