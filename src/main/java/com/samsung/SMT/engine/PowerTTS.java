/*
 * Loads a native speech library from a companion package, selects voice data in that engine, and
 * streams its 16-bit mono PCM into an Android SynthesisCallback. speak() runs on the caller's
 * thread and starts a ProcessThread worker. The worker pulls 160-byte blocks from the engine into
 * frames and adds them to the shared SynthesisBuffer. speak() takes chunks from that buffer and
 * forwards them until a type-4 chunk arrives. The volatile mStopRequested flag is shared by both
 * threads, and stopSynthesize() joins any old worker before a new one starts.
 */
package com.samsung.SMT.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioFormat;
import android.net.Uri;
import android.speech.tts.SynthesisCallback;

import com.samsung.SMT.ref.AudioChunk;
import types.EngineType;
import com.samsung.SMT.ref.SynthesisBuffer;
import com.samsung.SMT.ref.SynthesisParams;
import com.samsung.SMT.ref.VoiceDataInfo;
import com.samsung.SMT.ref.VoiceEntry;

import manager.PackageCheck;
import util.FileCheck;
import util.Log2;
import util.StringUtils;
import util.Tracer;
import names.VoiceDataNames;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.Buffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PowerTTS extends SpeechEngine {
    public static final int SYNTHESIS_IS_DOING = 0;
    public static final int SYNTHESIS_IS_DONE = 1;
    public static final int SMT_LANGUAGE_NOT_SUPPORT = 10;

    private static final String XTTS_ENGINE_NAME = "libsamsungxtts.so";
    private static final String XTTS_PACK_NAME = "lang_ko_kr_x01";

    private static final int NUMBER_OF_CHANNELS = 1; // Mono
    /**
     * Status codes returned by the native getSynthesizedData; generateFrame ends the utterance on
     * ALL_DONE and on any unknown code, and keeps going on the other three.
     */
    private static final int NATIVE_SMT_SYNTHESIS_FRAME_GENERATED = 0;
    private static final int NATIVE_SMT_SYNTHESIS_ALL_DONE = 1;
    private static final int NATIVE_SMT_SYNTHESIS_SENTENCE_DONE = 2;
    private static final int NATIVE_SMT_SYNTHESIS_PAUSE_DONE = 3;
    /**
     * Bytes per native read, which is 80 samples of 16-bit PCM.
     */
    private static final int NATIVE_BUFFER_READ_SIZE = 160;

    /**
     * 160 * 51 = 8160 bytes by default; once speak() lowers it, it is never raised again for later
     * calls. A clamped size need not be a multiple of 160, and generateFrame then leaves the
     * unusable tail of each frame empty.
     */
    private int FRAME_SIZE = 160 * 51; // multiple of NATIVE_BUFFER_READ_SIZE, clamped to SynthesisCallback.getMaxBufferSize()
    /**
     * Overwritten by loadEngine with the companion package's version code; it is used only in the
     * worker's completion log.
     */
    private int XTTS_VDATA_VERSION = 202001011;

    /**
     * Written by the caller thread in start/stopSynthesize and read by the worker in run() and
     * generateFrame(), so it must be volatile.
     */
    private volatile boolean mStopRequested = false;
    private ProcessThread mProcessThread = null;
    /**
     * Queue between the worker, which adds chunks, and speak(), which takes them.
     */
    private SynthesisBuffer mAudioBuffer = new SynthesisBuffer();

    public PowerTTS(Context context) {
        super();

        this.context = context;
        setEngineType(EngineType.POWER);
        // Loading failures are not thrown; they leave the instance marked invalid, and every
        // public method then returns early.
        loadEngine();
    }

    @Override
    public void destroy() {
        if (!isValid()) {
            return;
        }

        // The worker is stopped and joined first, so it is no longer reading from the engine when
        // native termination runs.
        stopSynthesize();
        native_terminate();
    }

    @Override
    public boolean isValid() {
        // Besides the base check, the library path recorded by loadEngine must be non-empty and
        // name a valid file; any failure is recorded through setValid(false).
        if (super.isValid() == false ||
                StringUtils.isNotEmpty(getLibraryPath()) == false ||
                FileCheck.isValidFile(getLibraryPath()) == false) {
            setValid(false);
            return false;
        }

        return true;
    }

    @Override
    public int setLanguage(VoiceEntry entry) {
        VoiceEntry currentEntry = null;
        int result = -1;

        if (!isValid() || entry == null) {
            return -1;
        }

        currentEntry = getCurrentVoiceInfo();
        // Reference comparison: only the very same entry object skips reloading, while an equal
        // but distinct entry is loaded again.
        if (currentEntry == entry) {
            return 0;
        }

        // state 7: voice data is provided through file descriptors
        if (entry.state == 7) {
            result = setLanguageFD(entry);
        } else {
            result = native_setLanguage(entry.dataPath);
        }

        // The current voice changes only on a 0 result, so a failed load keeps the previous voice
        // active.
        if (result == 0) {
            setCurrentVoiceInfo(entry);
        }

        return result;
    }

    @Override
    public void setParams(SynthesisParams params) {
        if (!isValid() || params == null) {
            return;
        }

        // Volume gain is fixed at 100 and the model at 0; only speed and pitch come from params.
        final int volume_gain = 100;
        final int model_define = 0;

        native_setParameters(params.speed, params.pitch, volume_gain, model_define);
    }

    @Override
    public void speak(String text, SynthesisCallback cb) {
        AudioChunk speakBlock = null;

        // error() is reported without start(), and the caller gets no audio.
        if (isValid() == false || getCurrentVoiceInfo() == null) {
            cb.error();
            Log2.error("speak : Language is not loaded.");
            return;
        }

        // The sampling rate is read from the engine on every call and stored in the shared field,
        // which startSynthesize and the worker's duration log also use.
        samplingRate = native_getSamplingRate();
        if (FRAME_SIZE > cb.getMaxBufferSize()) {
            FRAME_SIZE = cb.getMaxBufferSize();
        }

        // The callback is started before the worker exists, so it must already know the final rate
        // and format.
        cb.start(samplingRate, AudioFormat.ENCODING_PCM_16BIT, NUMBER_OF_CHANNELS);

        // Any worker from a previous utterance is joined and its queued chunks are cleared before
        // the new text is submitted.
        stopSynthesize();

        startSynthesize(text);

        // If startSynthesize found empty text, it left mStopRequested true, so this loop is
        // skipped and done() is sent with no audio.
        while (!mStopRequested) {
            speakBlock = mAudioBuffer.take();

            if (speakBlock == null) {
                break;
            }

            byte[] src = speakBlock.getBytes();
            if (src.length > 0) {
                cb.audioAvailable(src, 0, src.length);
            }

            // type 4 marks the end of the generated speech
            if (speakBlock.type == 4) {
                break;
            }
        }

        // Reached on every path after start(), including a stop in the middle of the stream.
        cb.done();
    }

    @Override
    public int stop() {
        if (!isValid()) {
            return 0;
        }

        stopSynthesize();
        // Returns 1 after stopping, and 0 when the engine is invalid.
        return 1;
    }

    private boolean loadEngine() {
        String engine = "";
        boolean loaded = false;
        try {
            // The companion package name is this app's own package name plus the fixed suffix.
            String packageName = context.getPackageName() + "." + XTTS_PACK_NAME;

            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The library path is taken only when PackageCheck.verify accepts the package.
            if (info != null && PackageCheck.verify(context, packageName)) {
                engine = info.nativeLibraryDir + File.separator + XTTS_ENGINE_NAME;
            } else {
                engine = "";
            }

            if (StringUtils.isNotEmpty(engine) && FileCheck.isValidFile(engine)) {
                System.load(engine);
                setEngineInfo(engine, packageName);
                loaded = true;
            }

            // Runs even when the library was not loaded. If this line throws after a successful
            // load, loaded stays true, and the long version code is truncated to int.
            XTTS_VDATA_VERSION = (int)context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();

        } catch (PackageManager.NameNotFoundException e) {
            // not an error
        } catch (UnsatisfiedLinkError e) {
            Log2.error(e.getMessage());
        } catch (Exception e) {
            Log2.error(e.getMessage());
        }

        // Short-circuit: native_initialize is only called when System.load succeeded, because the
        // native methods are unbound otherwise.
        if (!loaded || native_initialize() != 0) {
            setValid(false);
        } else {
            setEngineVersion(native_getVersion());
            setValid(true);
            Log2.info("[%s][%d][%s] loading success.", getClass().getSimpleName(), getEngineVersion(), getEngineName());
        }

        return isValid();
    }

    private native int initialize();
    private native int terminate();
    private native int getVersion();
    private synchronized native int setLanguage(String path);
    private native int setParameters(int speed, int pitch, float volume_gain, int model_define);
    private native int speak(String text);
    private native int getSynthesizedData(byte[] data);
    private native int getSamplingRate();

    private int native_getVersion() {
        return getVersion();
    }

    private int native_initialize() {
        return initialize();
    }

    private int native_terminate() {
        return terminate();
    }

    private int native_setLanguage(String path) {
        return setLanguage(path);
    }

    private int native_setParameters(int speed, int pitch, float volume_gain, int model_define) {
        return setParameters(speed, pitch, volume_gain, model_define);
    }

    private int native_speak(String text) {
        return speak(text);
    }

    private int native_getSynthesizedData(byte[] data) {
        return getSynthesizedData(data);
    }

    private int native_getSamplingRate() {
        return getSamplingRate();
    }

    private int setLanguageFD(VoiceEntry entry) {
        ContentResolver cr = null;
        Cursor cursor = null;
        AssetFileDescriptor fd = null;
        int result = -1;

        cr = context.getContentResolver();
        if (cr != null) {
            try {
                // The provider authority is derived from the voice entry's package name.
                String uriString = "content://" + entry.packageName + ".VoiceDataProvider";

                cursor = cr.query(Uri.parse(uriString), new String[]{"voice_data_lists"}, null, null, null);

                if (cursor != null) {

                    // collect the voice data file descriptors
                    ArrayList<VoiceDataInfo> vInfoList = new ArrayList<VoiceDataInfo>();
                    vInfoList.clear();

                    // Get ColumnNames
                    String[] columnNames = cursor.getColumnNames();

                    // Each column name of the result is treated as a file name under the provider
                    // URI and opened as its own descriptor.
                    for (String colName : columnNames) {
                        VoiceDataInfo vInfo = new VoiceDataInfo();

                        String Uri_FullPath = uriString + "/" + colName;
                        Uri uri = Uri.parse(Uri_FullPath);

                        // Get File descriptor
                        fd = cr.openAssetFileDescriptor(uri, "r");
                        if (fd == null) {
                            continue;
                        }

                        // Make Table with File Descriptor and offset, length
                        vInfo.setFDInfo(fd.getParcelFileDescriptor().detachFd(), fd.getStartOffset(), fd.getLength());
                        vInfo.setFileInfo(colName);
                        vInfoList.add(vInfo);
                        fd.close();
                        // Nulled so the finally block does not close the same descriptor a second
                        // time.
                        fd = null;
                    }
                    cursor.close();
                    cursor = null;

                    // JNI->Engine setLanguage API call
                    VoiceDataInfo[] voiceInfo = vInfoList.toArray(new VoiceDataInfo[vInfoList.size()]);
                    // Every column may have been skipped, and the array is passed to the engine
                    // even when it is empty.
                    result = native_setLanguageWithFD(voiceInfo);

                } else {
                    // A null cursor is treated as the file-based-encryption case and yields -1.
                    Log2.warn("[%s] cannot get FD because of FBE", entry.packageName);
                    return result;
                }

            } catch (FileNotFoundException e) {
                Log2.warn("Can not find voice data from CP. %s", e.getMessage());
                return result;

            } catch (Exception e) {
                // Any other failure also yields -1, and the finally block still closes the cursor
                // and any open descriptor.
                return result;

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    if (fd != null) {
                        fd.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    private synchronized native int setLanguageWithFD(VoiceDataInfo[] voiceDataInfo);

    /**
     * A library without this symbol throws UnsatisfiedLinkError; the -1 returned then makes
     * setLanguage treat the load as failed.
     */
    private int native_setLanguageWithFD(VoiceDataInfo[] voiceDataInfo) {
        try {
            return setLanguageWithFD(voiceDataInfo);
        } catch (UnsatisfiedLinkError e) {
            Log2.warn("setLanguageWithFD was not implemented. %s", e.getMessage());
        } catch (Exception e) {
            Log2.warn("setLanguageWithFD fail = %s", e.getMessage());
        }
        return -1;
    }

    private native void supervisor_InputText(String text, String localeLang, String localeContry);
    private native boolean supervisor_GetUtterance(String[] strOut, boolean isEnableName);

    /**
     * Returns false when the library lacks the symbol, and normalizeEMOJI then keeps the original
     * text.
     */
    private boolean native_supervisor_InputText(String text, String localeLang, String localeContry) {
        try {
            supervisor_InputText(text, localeLang, localeContry);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log2.warn("supervisor_InputText was deprecated. %s", e.getMessage());
        } catch (Exception e) {
            Log2.warn("supervisor_InputText fail = %s", e.getMessage());
        }
        return false;
    }

    private boolean native_supervisor_GetUtterance(String[] strOut) {
        try {
            return supervisor_GetUtterance(strOut, false);
        } catch (UnsatisfiedLinkError e) {
            Log2.warn("supervisor_GetUtterance was deprecated. %s", e.getMessage());
        } catch (Exception e) {
            Log2.warn("supervisor_GetUtterance fail = %s", e.getMessage());
        }
        return false;
    }

    /**
     * Feeds the text to the native supervisor, then concatenates strOut[0] of each utterance it
     * returns. The original text is returned when input fails or nothing is collected.
     */
    private String normalizeEMOJI(String language, String country, String text) {
        StringBuffer buf = null;

        if (StringUtils.isNotEmpty(text) && native_supervisor_InputText(text, language, country)) {
            buf = new StringBuffer();

            String[] strOut = new String[3];
            while (native_supervisor_GetUtterance(strOut)) {
                buf.append(strOut[0]);
            }

            if (buf.length() > 0) {
                text = buf.toString();
            }
        }

        return text;
    }

    private void startSynthesize(String text) {
        VoiceEntry entry = getCurrentVoiceInfo();

        // entry is non-null here because speak() returns early when no voice is loaded.
        String normalized = normalizeEMOJI(entry.language, entry.country, text);
        if (StringUtils.isEmpty(normalized)) {
            Log2.warn("[PowerTTS] Empty supervisor output. origin text = %s", text);
            mStopRequested = true;
            return;
        }

        // The buffer is sized with the UTF-8 byte length of the text; for example, "hello" is 5
        // bytes and "é" is 2.
        mAudioBuffer.init(samplingRate, normalized.getBytes(Charset.forName("UTF-8")).length);

        // The ProcessThread constructor calls native_speak, so the text is submitted on this
        // thread before the worker starts.
        mProcessThread = new ProcessThread(normalized, new OnAddChunkCallback() {
            @Override
            public final void onAddChunk(AudioChunk chunk) {
                mAudioBuffer.add(chunk);
            }
        });

        // stopSynthesize left this true; speak()'s read loop and generateFrame only proceed while
        // it is false, so it is cleared before the worker starts.
        mStopRequested = false;
        mProcessThread.start();
    }

    private void stopSynthesize() {
        // Set before interrupting, so generateFrame's read loop exits even in the middle of a
        // frame.
        mStopRequested = true;

        if (mProcessThread != null) {
            // With the callback cleared, anything the old worker still adds is dropped, including
            // its closing type-4 chunk.
            mProcessThread.callback = null;

            if (mProcessThread.isAlive()) {
                mProcessThread.interrupt();
                // Waits for the worker to leave the shared native engine, so it can't read the
                // next utterance's PCM.
                try {
                    mProcessThread.join();
                } catch (InterruptedException e) {
                }
            }
            mProcessThread = null;
        }

        if (mAudioBuffer != null) {
            // Discards chunks left over from the previous utterance so speak() cannot forward
            // them.
            mAudioBuffer.clear();
        }
    }

    public interface OnAddChunkCallback {
        public void onAddChunk(AudioChunk chunk);
    }

    public class ProcessThread extends Thread {
        /**
         * Public and replaced with null by stopSynthesize() from another thread; addChunk checks
         * it for null on every chunk.
         */
        public OnAddChunkCallback callback = null;
        /**
         * Sum of the bytes actually written into chunks, used for the completion log.
         */
        private int mGeneratedPCMsize = 0;
        public boolean firstResponsePending = true;

        public ProcessThread(String text, OnAddChunkCallback callback) {
            super();

            this.callback = callback;

            // Latency start markers keyed by this thread's id; generateFrame records the
            // first-response end when the first block arrives.
            Tracer.getInstance().record(makeId("LATENCY_first_response"), 1, "", false, true);
            Tracer.getInstance().record(makeId("LATENCY_synthesize_done"), 1, "", false, true);

            native_speak(text);
        }

        @Override
        public final void run() {
            boolean isStopped = true;

            while (true) {
                try {
                    isStopped = isInterrupted();
                    // The interrupt and the stop flag are checked before generateFrame, so no
                    // further native read happens once either is set. Duration example: 32000
                    // bytes at 16000 Hz gives 32000 / 32000 = 1.00 sec.
                    if (isStopped || mStopRequested || generateFrame() == NATIVE_SMT_SYNTHESIS_ALL_DONE) {
                        // duration: 2 bytes per sample
                        Log2.info("PCM generation done. [%s][E:%d][V:%d] [%d]hz [%d]byte [%.2f]sec",
                                VoiceDataNames.toStatusName(getCurrentVoiceInfo().state).replace("VALID_", ""), getEngineVersion(),
                                XTTS_VDATA_VERSION, samplingRate, mGeneratedPCMsize, (float) mGeneratedPCMsize / (samplingRate * 2));
                        break;
                    }

                } catch (Exception e) {
                    // Any exception ends generation without the log, but the end marker below is
                    // still added.
                    break;
                }
            }

            // An end marker with an empty buffer and type 4; it adds 0 to mGeneratedPCMsize.
            addChunk(new AudioChunk(0, 4));
        }

        private int generateFrame() {
            int getPcmRet = NATIVE_SMT_SYNTHESIS_ALL_DONE;

            // One 160-byte scratch array is reused for every native read in this frame.
            byte[] pcm = new byte[NATIVE_BUFFER_READ_SIZE];
            AudioChunk frame = new AudioChunk(FRAME_SIZE, 3);

            // fill the frame until it is full, synthesis stops or the engine reports a state change
            while (frame.buffer.remaining() >= NATIVE_BUFFER_READ_SIZE) {
                if (mStopRequested) {
                    getPcmRet = NATIVE_SMT_SYNTHESIS_ALL_DONE;
                    break;
                }

                getPcmRet = native_getSynthesizedData(pcm);
                if (getPcmRet == NATIVE_SMT_SYNTHESIS_FRAME_GENERATED) {
                    frame.buffer.put(pcm);

                    // report 'first' response
                    if (firstResponsePending) {
                        String str = StringUtils.format("chunkSize = %d ", NATIVE_BUFFER_READ_SIZE);

                        Tracer.getInstance().record(makeId("LATENCY_first_response"), 2, str, false, true);
                        firstResponsePending = false;
                    }
                } else {
                    break;
                }
            }

            // send current frame to callback
            addChunk(frame);

            switch (getPcmRet) {
                case NATIVE_SMT_SYNTHESIS_FRAME_GENERATED:
                    // do nothing.
                    break;
                // Sentence and pause boundaries end the current frame early, and the next call
                // starts a new one.
                case NATIVE_SMT_SYNTHESIS_SENTENCE_DONE:
                case NATIVE_SMT_SYNTHESIS_PAUSE_DONE:
                    break;
                case NATIVE_SMT_SYNTHESIS_ALL_DONE:
                    return NATIVE_SMT_SYNTHESIS_ALL_DONE;
                // An unknown code ends synthesis the same way as ALL_DONE, after logging it.
                default:
                    Log2.error("native getSynthesizedData() returns " + getPcmRet);
                    return NATIVE_SMT_SYNTHESIS_ALL_DONE;
            }

            // Sentence and pause boundaries return FRAME_GENERATED so run() keeps generating.
            return NATIVE_SMT_SYNTHESIS_FRAME_GENERATED;
        }

        private void addChunk(AudioChunk chunk) {
            Buffer buffer = chunk.buffer;
            // position() is the number of bytes put into the buffer, so unfilled frame capacity is
            // not counted.
            mGeneratedPCMsize += (buffer == null ? 0 : buffer.position());

            if (callback != null) {
                callback.onAddChunk(chunk);
            }
        }

        private String makeId(String name) {
            // Includes the thread id, so Tracer records from successive workers do not collide.
            return StringUtils.format("%s_%d", name, this.getId());
        }
    }
}
