/*
 * Serves binder calls through one of two registries held in the registry field. Kind 0 casts it to
 * PreProcessRegistry and answers normalisation, G2P, engine and version queries from its FrontEnd.
 * Any other kind casts it to SynthesisRegistry and synthesizes synchronously into a PcmCollector,
 * whose bytes become the reply. The registry must be set to the type that matches the kind before
 * the first call. Each call first records the calling uid and its package name in the registry's
 * clientMap, and writes the no-exception header before its results.
 */
package com.samsung.android.ttsservice.preprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.speech.tts.SynthesisCallback;

import com.samsung.SMT.engine.FrontEnd;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.SynthesisParams;
import com.samsung.SMT.ref.VoiceEntry;
import com.samsung.android.ttsservice.synthesis.EngineInfo;
import com.samsung.android.ttsservice.synthesis.SynthesisRegistry;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import manager.EngineManager;
import manager.PackageCheck;

/**
 * The interface of the bound services (kind 0: IPreProcessService, kind 1: ISynthesisService).
 * Each call writes the interface descriptor first; a voice is its key, e.g. kor-KOR-x01.
 * <ul>
 * <li>1 GET_ENGINES: a typed list of the kind's Engine parcelables;</li>
 * <li>kind 0, 2 GET_TN (voice, text): the normalised text, or null;</li>
 * <li>kind 0, 3 GET_G2P (voice, text): the phoneme string, or null;</li>
 * <li>kind 0, 4 GET_VERSIONS: engine id, engine version and model version of the last voice set;</li>
 * <li>kind 1, 2 SYNTHESIZE (voice, text, rate, pitch): status (0 or -1), sampling rate and 16-bit PCM.</li>
 * </ul>
 */
public class PreProcessBinder extends Binder implements IInterface {
    public static final int GET_ENGINES = IBinder.FIRST_CALL_TRANSACTION;
    public static final int GET_TN = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int GET_G2P = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int GET_VERSIONS = IBinder.FIRST_CALL_TRANSACTION + 3;
    /**
     * Shares its number with GET_TN; the two are told apart only by kind.
     */
    public static final int SYNTHESIZE = IBinder.FIRST_CALL_TRANSACTION + 1;

    public final int kind;
    /**
     * Must hold a PreProcessRegistry when kind is 0 and a SynthesisRegistry otherwise, or the cast
     * in the handler fails.
     */
    public Object registry;

    public PreProcessBinder(int kind) {
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes outside the user range, such as the interface query, are left to Binder's own
        // handling.
        if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return kind == 0 ? preprocess(code, data, reply) : synthesis(code, data, reply);
    }

    private boolean preprocess(int code, Parcel data, Parcel reply) {
        PreProcessRegistry registry = (PreProcessRegistry) this.registry;
        FrontEnd engine = registry.engine();
        // The caller's name is resolved before taking the clientMap lock, so the lookup does not
        // hold it.
        String caller = PackageCheck.getCallerName(registry.context, Binder.getCallingUid());
        synchronized (registry.clientMap) {
            registry.clientMap.put(Binder.getCallingUid(), caller);
        }
        // The header comes before any result, since a client reads it first; it is written even
        // for an unknown code.
        reply.writeNoException();
        switch (code) {
            case GET_ENGINES:
                ArrayList<Engine> engines = new ArrayList<>();
                // Iterates over a copy of the engines; status 0 marks a valid engine, -1 any
                // other.
                for (EngineEntry entry : new ArrayList<>(registry.engineMap.values())) {
                    engines.add(new Engine(entry.engine.getEngineID(), entry.engine.isValid() ? 0 : -1));
                }
                reply.writeTypedList(engines);
                return true;
            case GET_TN:
            case GET_G2P:
                String voiceKey = data.readString();
                String text = data.readString();
                VoiceEntry voice;
                // Locks the registry like reloadVoices does, so the lookup never sees the map half
                // refilled. An unknown key leaves voice null.
                synchronized (registry) {
                    voice = registry.voiceMap.get(voiceKey);
                }
                reply.writeString(code == GET_TN ? engine.getTN(caller, voice, text) : engine.getG2P(caller, voice, text));
                return true;
            case GET_VERSIONS:
                // The write order here is the order the client reads the values in.
                reply.writeInt(engine.getEngineID());
                reply.writeString(engine.getEngineVersion());
                reply.writeString(engine.getModelVersion());
                return true;
            default:
                return false;
        }
    }

    private boolean synthesis(int code, Parcel data, Parcel reply) {
        SynthesisRegistry registry = (SynthesisRegistry) this.registry;
        synchronized (registry.clientMap) {
            registry.clientMap.put(Binder.getCallingUid(), PackageCheck.getCallerName(registry.context, Binder.getCallingUid()));
        }
        EngineInfo info = registry.engine();
        reply.writeNoException();
        switch (code) {
            case GET_ENGINES:
                ArrayList<com.samsung.android.ttsservice.synthesis.Engine> engines = new ArrayList<>();
                VoiceEntry current = info.ENGINE.getCurrentVoiceInfo();
                // Reports a single engine, the one registry.engine() returns, with the version
                // code of its current voice, or 0 when it has none.
                engines.add(new com.samsung.android.ttsservice.synthesis.Engine(info.ENGINE.getEngineType().ordinal(),
                        info.ENGINE.isValid() ? 0 : -1, info.ENGINE.getEngineVersion(), current == null ? 0 : current.versionCode));
                reply.writeTypedList(engines);
                return true;
            case SYNTHESIZE:
                // String.valueOf turns a null key into "null", so split never fails. kor-KOR-x01
                // gives [kor, KOR, x01]; any other number of parts finds no group.
                String[] voiceKey = String.valueOf(data.readString()).split("-");
                String text = data.readString();
                SynthesisParams params = new SynthesisParams();
                params.speed = data.readInt();
                params.pitch = data.readInt();
                LangGroup group = voiceKey.length == 3 ? EngineManager.getInstance().getLangGroup(voiceKey[0] + "-" + voiceKey[1]) : null;
                VoiceEntry voice = group == null ? null : group.getEntry(voiceKey[2]);
                PcmCollector pcm = new PcmCollector();
                // Runs on the binder thread and replies only after speak returns; an unknown voice
                // or a nonzero setLanguage skips synthesis.
                if (voice != null && info.ENGINE.setLanguage(voice) == 0) {
                    info.ENGINE.setParams(params);
                    info.ENGINE.speak(text, pcm);
                }
                // Status is -1 when the voice was not found, when start was never called, or when
                // the engine reported an error; the bytes gathered so far are sent anyway.
                reply.writeInt(pcm.failed || voice == null ? -1 : 0);
                // Stays 0 when the engine never called start.
                reply.writeInt(pcm.samplingRate);
                reply.writeByteArray(pcm.bytes.toByteArray());
                return true;
            default:
                return false;
        }
    }

    /** Takes the engine's audio for the reply. */
    private static class PcmCollector implements SynthesisCallback {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int samplingRate;
        /**
         * Starts true, so a request that never reaches start() reports failure.
         */
        boolean failed = true;
        boolean done;

        @Override
        public int getMaxBufferSize() {
            // The engine delivers audio in pieces of at most 8192 bytes.
            return 8192;
        }

        @Override
        public int start(int sampleRateInHz, int audioFormat, int channelCount) {
            samplingRate = sampleRateInHz;
            failed = false;
            return 0;
        }

        @Override
        public int audioAvailable(byte[] buffer, int offset, int length) {
            bytes.write(buffer, offset, length);
            return 0;
        }

        @Override
        public int done() {
            done = true;
            return 0;
        }

        @Override
        public void error() {
            failed = true;
        }

        @Override
        public void error(int errorCode) {
            failed = true;
        }

        @Override
        public boolean hasStarted() {
            // Reads as started once start() has run and no error has followed.
            return !failed;
        }

        @Override
        public boolean hasFinished() {
            // Either a normal end or any error ends the request.
            return done || failed;
        }
    }
}
