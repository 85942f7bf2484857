/*
 * Implements SynthesisCallback so a test can pass it to the service's onSynthesizeText and then
 * read the PCM bytes, the sample rate and the done or error state. writeWav saves the collected
 * audio as a 16-bit mono WAV file.
 */
package com.samsung.SMT;

import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Takes what the service produces for a request, as the TTS framework's playback would, and writes it as WAV. */
public class SpeechRecorder implements SynthesisCallback {
    /**
     * Raw PCM bytes exactly as passed to audioAvailable; samples() counts two bytes per sample.
     */
    final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    /**
     * Stays -1 until start is called.
     */
    int sampleRate = -1;
    /**
     * 0 means no error; error() with no argument records -1.
     */
    int error = 0;
    boolean started;
    boolean done;

    /** A request as the framework makes it: text (plain or spanned), locale, voice, rate, pitch and caller. */
    static SynthesisRequest request(CharSequence text, String language, String country, String voiceName,
            int rate, int pitch, int callerUid) throws Exception {
        // SynthesisRequest's setters for language, voice name, rate, pitch and caller uid are not
        // public, so each is called by reflection.
        SynthesisRequest request = new SynthesisRequest(text, new android.os.Bundle());
        call(request, "setLanguage", new Class<?>[]{String.class, String.class, String.class}, language, country, "");
        call(request, "setVoiceName", new Class<?>[]{String.class}, voiceName);
        call(request, "setSpeechRate", new Class<?>[]{int.class}, rate);
        call(request, "setPitch", new Class<?>[]{int.class}, pitch);
        call(request, "setCallerUid", new Class<?>[]{int.class}, callerUid);
        return request;
    }

    /**
     * Looks the method up on SynthesisRequest itself and makes it accessible before invoking it on
     * the target with the given arguments.
     */
    private static void call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = SynthesisRequest.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(target, args);
    }

    int samples() {
        // 16-bit samples, so for example 13230 bytes are 6615 samples.
        return pcm.size() / 2;
    }

    void writeWav(String path) throws IOException {
        byte[] data = pcm.toByteArray();
        // Builds a 44-byte little-endian RIFF header: chunk size 36 plus the data length, PCM
        // format 1, one channel, byte rate sampleRate × 2 (44100 at 22050 Hz), block align 2 and
        // 16 bits. The audio format and channel count passed to start are not used.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(header.array());
            out.write(data);
        }
    }

    @Override
    public int getMaxBufferSize() {
        // The largest chunk the service may pass to audioAvailable at one time.
        return 8192;
    }

    @Override
    public int start(int sampleRateInHz, int audioFormat, int channelCount) {
        sampleRate = sampleRateInHz;
        started = true;
        return 0;
    }

    @Override
    public int audioAvailable(byte[] buffer, int offset, int length) {
        pcm.write(buffer, offset, length);
        return 0;
    }

    @Override
    public int done() {
        done = true;
        return 0;
    }

    @Override
    public void error() {
        error(-1);
    }

    @Override
    public void error(int errorCode) {
        error = errorCode;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public boolean hasFinished() {
        // Counts as finished after done or after any non-zero error code.
        return done || error != 0;
    }
}
