/*
 * Tests the older activities that answer through setResult. SMT, CheckVoiceData and GetSampleText
 * are each started with Device.result and read through the shadow's result code and intent. Voice
 * presence comes from Device.installOldVoices, which leaves only the named voices' files in the
 * fixed data root, so each test sets the files it needs. EngineSettings is driven by hand: the
 * voice check it starts for a result is run as a separate activity, its answer is fed back with
 * receiveResult, and then the preference screen is inspected.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The no-UI answers and the old settings screen: SMT, CheckVoiceData, GetSampleText, EngineSettings. */
public class OldScreensTest extends AppTest {

    @Test
    public void smtAnswersEngineLibraryAndName() {
        // SMT needs no extras; it answers with the engine's name and its native library path.
        ShadowActivity smt = Device.result(new Intent(), SMT.class);
        assertEquals(Activity.RESULT_OK, smt.getResultCode());
        assertEquals("SMT", smt.getResultIntent().getStringExtra("name"));
        assertEquals("/data/data/com.samsung.SMT/lib/libttssmt.so",
                smt.getResultIntent().getStringExtra("nativelib"));
    }

    @Test
    public void checkVoiceDataReportsVoicesWhoseFilesExist() throws Exception {
        // An empty list removes every voice file, so the check reports missing data.
        Device.installOldVoices(Arrays.asList());
        ShadowActivity none = Device.result(new Intent(), CheckVoiceData.class);
        assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, none.getResultCode());

        // With one voice's files present, the check passes and lists only that voice.
        Device.installOldVoices(Arrays.asList("eng-USA-f01"));
        ShadowActivity all = Device.result(new Intent(), CheckVoiceData.class);
        assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, all.getResultCode());
        assertEquals(Arrays.asList("eng-USA-f01"),
                all.getResultIntent().getStringArrayListExtra("availableVoices"));

        // Asking for a voice whose files are absent fails and lists no available voices.
        ShadowActivity korean = Device.result(new Intent().putStringArrayListExtra("checkVoiceDataFor",
                new ArrayList<>(Arrays.asList("kor-KOR-f01"))), CheckVoiceData.class);
        assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, korean.getResultCode());
        assertTrue(korean.getResultIntent().getStringArrayListExtra("availableVoices").isEmpty());
    }

    @Test
    public void engineSettingsListsEffectsAndInstalledVoices() throws Exception {
        Device.installOldVoices(Arrays.asList("kor-KOR-m01"));
        // Makes this engine the default synthesizer before the screen is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.TTS_DEFAULT_SYNTH, "com.samsung.SMT");
        EngineSettings settings = Robolectric.buildActivity(EngineSettings.class).setup().get();
        // On creation, the screen starts CheckVoiceData for a result; the test runs that activity
        // itself and hands the answer back.
        ShadowActivity.IntentForResult check = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CheckVoiceData.class.getName(), check.intent.getComponent().getClassName());
        ShadowActivity checked = Device.result(check.intent, CheckVoiceData.class);
        shadowOf(settings).receiveResult(check.intent, checked.getResultCode(), checked.getResultIntent());

        ListPreference effects = (ListPreference) settings.findPreference("change_voice_effects");
        // Seven effect entries, with 0 selected and the list enabled.
        assertEquals(7, effects.getEntries().length);
        assertEquals("0", effects.getValue());
        assertTrue(effects.isEnabled());
        PreferenceGroup installed = (PreferenceGroup) settings.findPreference("installed_languages_list");
        // Only the one voice whose files were installed is listed.
        assertEquals(1, installed.getPreferenceCount());
        assertEquals("Korean (KOR, Male)", installed.getPreference(0).getTitle().toString());
        assertEquals("Installed", installed.getPreference(0).getSummary());

        // Backing out of the voice check answers no data: the screen stays as it was.
        shadowOf(settings).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, installed.getPreferenceCount());
    }

    @Test
    public void getSampleTextAnswersByLanguage() {
        ShadowActivity korean = Device.result(new Intent().putExtra("language", "kor").putExtra("country", "KOR"),
                GetSampleText.class);
        // A known language answers result code 0 and the sample text resource for that language.
        assertEquals(0, korean.getResultCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kor_sample_text),
                korean.getResultIntent().getStringExtra("sampleText"));

        // The country also picks the text: zho with TWN gets the Taiwan text.
        ShadowActivity taiwan = Device.result(new Intent().putExtra("language", "zho").putExtra("country", "TWN"),
                GetSampleText.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zho_tw_sample_text),
                taiwan.getResultIntent().getStringExtra("sampleText"));

        // An unknown language with no country answers -2 and an empty text.
        ShadowActivity unknown = Device.result(new Intent().putExtra("language", "xyz"), GetSampleText.class);
        assertEquals(-2, unknown.getResultCode());
        assertEquals("", unknown.getResultIntent().getStringExtra("sampleText"));
    }
}
