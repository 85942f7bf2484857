/*
 * Calls SamsungTTSService the way the TTS framework would. Three language packs are installed and
 * the app is restarted before each test, so the engines load those packs. Synthesis goes through
 * SpeechRecorder, which collects the PCM bytes and the done or error state. The voice,
 * availability and feature answers are checked against the framework constants. Removing a pack
 * and sending the reload action are done as broadcasts, and their effect is read back through
 * EngineManager's voice list.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.SpannableString;
import android.text.style.TtsSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import manager.EngineManager;
import manager.PackageCheck;
import service.TtsRegistry;
import types.EngineType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The TTS service with the PowerTTS engine (stand-in library) and installed language packs. */
public class SpeakTest extends AppTest {
    /**
     * A fresh service for each test, created after the packs are installed and the app restarted.
     */
    private SamsungTTSService service;

    @Before
    public void installPacks() throws Exception {
        // Each spec names a pack with options after colons; the Korean pack declares the
        // embeddedTts feature that a test checks later.
        Device.installPackage("ko_kr_x01:features=embeddedTts");
        Device.installPackage("en_us_x01:flags=3");
        Device.installPackage("en_gb_x01:system:flags=11");
        // restartApp runs before the service is built, so startup sees all three packs.
        restartApp();
        service = Robolectric.buildService(SamsungTTSService.class).create().get();
    }

    /**
     * Synthesises with a null voice name, pitch 100, and the given rate and caller uid. Returns
     * the recorder holding whatever the service produced.
     */
    private SpeechRecorder speak(CharSequence text, String language, String country, int rate, int callerUid) throws Exception {
        SpeechRecorder recorder = new SpeechRecorder();
        service.onSynthesizeText(SpeechRecorder.request(text, language, country, null, rate, 100, callerUid), recorder);
        return recorder;
    }

    /**
     * Maps the service's voices to their names; the list is loosely typed, so each element is cast
     * to Voice.
     */
    private static List<String> names(List<?> voices) {
        List<String> names = new ArrayList<>();
        for (Object voice : voices) {
            names.add(((Voice) voice).getName());
        }
        return names;
    }

    @Test
    public void startupLoadsTheEngineAndItsSettings() {
        // Startup has loaded a valid POWER engine and filled PackageCheck, with version code 1 and
        // an entry for the AI model type.
        assertTrue(TtsRegistry.getInstance().engineRegistry.engines.get(EngineType.POWER).isValid());
        assertNotNull(PackageCheck.getInstance().supportedModels.get(EngineType.AI));
        assertEquals(1, PackageCheck.getInstance().versionCode);
    }

    @Test
    public void voicesAreTheLoadedPacksWithADefaultEach() {
        List<String> names = names(service.onGetVoices());
        java.util.Collections.sort(names);
        // Every pack gives a default voice for its locale, and the Korean and US English packs
        // also give an x01 voice. The en-GB pack gives only its default.
        assertEquals(List.of("en-GB-SMTdefault", "en-US-SMTdefault", "en-US-SMTx01", "ko-KR-SMTdefault", "ko-KR-SMTx01"), names);
    }

    @Test
    public void availabilityAndVoiceNames() {
        // A full match with the x01 variant gives LANG_COUNTRY_VAR_AVAILABLE. Two-letter ko and KR
        // are accepted too and match at country level.
        assertEquals(TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE, service.onIsLanguageAvailable("kor", "KOR", "x01"));
        assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, service.onIsLanguageAvailable("ko", "KR", ""));
        // English is installed but not for Australia, so only the language level is available.
        // Russian gives LANG_MISSING_DATA and tlh gives LANG_NOT_SUPPORTED.
        assertEquals(TextToSpeech.LANG_AVAILABLE, service.onIsLanguageAvailable("eng", "AUS", ""));
        assertEquals(TextToSpeech.LANG_MISSING_DATA, service.onIsLanguageAvailable("rus", "RUS", ""));
        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, service.onIsLanguageAvailable("tlh", "", ""));
        // A Korean request for a different country still gets the Korean default voice.
        assertEquals("ko-KR-SMTdefault", service.onGetDefaultVoiceNameFor("kor", "PRK", ""));
        assertEquals(TextToSpeech.SUCCESS, service.onIsValidVoiceName("ko-KR-SMTx01"));
        assertEquals(TextToSpeech.SUCCESS, service.onIsValidVoiceName("ko-KR-SMTdefault"));
        // Only names of loaded voices are valid, so y01 is refused even though the language is
        // installed.
        assertEquals(TextToSpeech.ERROR, service.onIsValidVoiceName("ko-KR-SMTy01"));
    }

    @Test
    public void loadLanguageSetsTheCurrentLanguageAndFeatures() {
        // Before any load, onGetLanguage already returns a three-element array.
        assertEquals(3, service.onGetLanguage().length);
        assertEquals(TextToSpeech.LANG_COUNTRY_AVAILABLE, service.onLoadLanguage("kor", "KOR", ""));
        // Loading kor-KOR without a variant picks the installed x01 variant, and onGetLanguage
        // then reports it.
        assertEquals(List.of("kor", "KOR", "x01"), List.of(service.onGetLanguage()));
        Set<?> features = service.onGetFeaturesForLanguage("kor", "KOR", "x01");
        assertEquals(Set.of("embeddedTts"), features);
    }

    @Test
    public void speechLengthFollowsTextAndRate() throws Exception {
        // At rate 100 the five Hangul syllables give about 5 × 1323 = 6615 samples at 22050 Hz,
        // which is 0.06 s each, within 80 samples.
        SpeechRecorder normal = speak("안녕하세요", "kor", "KOR", 100, android.os.Process.myUid());
        assertEquals(22050, normal.sampleRate);
        assertTrue(normal.done);
        assertEquals(5 * 1323, normal.samples(), 80);
        SpeechRecorder fast = speak("안녕하세요", "kor", "KOR", 200, android.os.Process.myUid());
        // Rate 200 halves the length to about 3307 samples, with the same tolerance.
        assertEquals(normal.samples() / 2, fast.samples(), 80);
        // Empty text still reports done and produces no audio.
        SpeechRecorder empty = speak("", "kor", "KOR", 100, android.os.Process.myUid());
        assertTrue(empty.done);
        assertEquals(0, empty.samples());
    }

    @Test
    public void ttsSpansBecomeSsml() throws Exception {
        // In "On 7 March at 5", characters 3 to 10 cover "7 March" and characters 14 to 15 cover
        // the final 5.
        SpannableString text = new SpannableString("On 7 March at 5");
        // TtsSpan months count from 0, so month 2 is March and is rendered as 03-07 in the say-as
        // date.
        text.setSpan(new TtsSpan.DateBuilder().setMonth(2).setDay(7).build(), 3, 10, 0);
        text.setSpan(new TtsSpan.CardinalBuilder(5).build(), 14, 15, 0);
        ShadowLog.clear();
        speak(text, "kor", "KOR", 100, android.os.Process.myUid());
        // The SSML is read back from the SamsungTTS log tag. That tag was cleared just before, so
        // only this utterance's lines are present.
        String log = ShadowLog.getLogsForTag("SamsungTTS").toString();
        assertTrue(log, log.contains("<say-as interpret-as=\"date\" format=\"md\">03-07</say-as>"));
        assertTrue(log, log.contains("<say-as interpret-as=\"cardinal\">5</say-as>"));
    }

    @Test
    public void protectedVoiceNeedsAnAuthorisedCallerAndMissingVoicesFail() throws Exception {
        // A foreign package's uid is the caller the protected en_US pack must refuse.
        Device.installPackage("com.other.app:foreign");
        int foreignUid = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo("com.other.app", 0).uid;
        // For US English a foreign caller gets ERROR_NOT_INSTALLED_YET while this app's own uid
        // gets audio. French has no pack and gets the same error.
        assertEquals(TextToSpeech.ERROR_NOT_INSTALLED_YET, speak("hello", "eng", "USA", 100, foreignUid).error);
        assertTrue(speak("hello", "eng", "USA", 100, android.os.Process.myUid()).samples() > 0);
        assertEquals(TextToSpeech.ERROR_NOT_INSTALLED_YET, speak("bonjour", "fra", "FRA", 100, android.os.Process.myUid()).error);
    }

    @Test
    public void stopEndsTheUtterance() throws Exception {
        // Calls onStop from inside the audio callback, as if the utterance were stopped partway.
        SpeechRecorder recorder = new SpeechRecorder() {
            @Override
            public int audioAvailable(byte[] buffer, int offset, int length) {
                service.onStop();
                return super.audioAvailable(buffer, offset, length);
            }
        };
        service.onSynthesizeText(SpeechRecorder.request("a long text to be stopped early", "kor", "KOR", null, 100, 100,
                android.os.Process.myUid()), recorder);
        assertTrue(recorder.done);
        // Spoken whole, the 31-character text would give 31 × 1323 = 41013 samples, so fewer
        // samples shows synthesis stopped early while done was still reported.
        assertTrue(recorder.samples() < 31 * 1323);
    }

    @Test
    public void packEventsAndTheReloadBroadcastReloadVoices() {
        // Removing the en_US pack and broadcasting PACKAGE_REMOVED leaves two voices, the Korean
        // and the en-GB one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.samsung.SMT.lang_en_us_x01");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.samsung.SMT.lang_en_us_x01")));
        Device.idleAll();
        assertEquals(2, EngineManager.getInstance().getVoices(false).size());

        // A pack installed without any package broadcast is picked up by the reload action, giving
        // three voices and a non-empty Japanese group.
        Device.installPackage("ja_jp_x01");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.SMT.action.RELOAD_VOICE_DATA"));
        Device.idleAll();
        assertEquals(3, EngineManager.getInstance().getVoices(false).size());
        assertFalse(EngineManager.getInstance().getLangGroup("jpn-JPN").getEntries().isEmpty());
    }
}
