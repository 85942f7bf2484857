/*
 * Tests the voice-pack screens against three installed packs: two Korean variants and one US
 * English voice. Each test builds the activity under test with Robolectric and reads its
 * preference rows through screen() and keys(). It then asserts either the rows or the intent the
 * activity started. The last test carries the choice made in VoiceList over to SamsungTTSService
 * and checks which voice synthesizes.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TtsEngines;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.samsung.SMT.gui.DownloadList;
import com.samsung.SMT.gui.DownloadListEx;
import com.samsung.SMT.gui.InstallVoiceData;
import com.samsung.SMT.gui.LanguagePreference;
import com.samsung.SMT.gui.VoiceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import manager.EngineManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Install voice data, the download lists and the voice list. */
public class VoiceListsTest extends AppTest {

    @Before
    public void installPacks() throws Exception {
        // Later assertions depend on these installs: the Korean x01 row reads "Installed", the y01
        // voice is titled "Minho", and the en-US pack is what the single-locale shortcut opens.
        Device.installPackage("ko_kr_x01:flags=10:name=Sora");
        Device.installPackage("ko_kr_y01:flags=10:name=Minho");
        Device.installPackage("en_us_x01:flags=14");
        restartApp();
    }

    /**
     * Throws ClassCastException if the fragment in the container is not a
     * PreferenceFragmentCompat, and NullPointerException if the container holds no fragment.
     */
    private static PreferenceScreen screen(FragmentActivity activity, int container) {
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(container)).getPreferenceScreen();
    }

    /**
     * Lists only the screen's direct children in display order; rows nested inside a category
     * would not appear.
     */
    private static List<String> keys(PreferenceScreen screen) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        return keys;
    }

    @Test
    public void installVoiceDataOpensTheDownloadListWhoseRowsOpenTheStore() {
        InstallVoiceData install = Robolectric.buildActivity(InstallVoiceData.class).setup().get();
        Intent next = shadowOf(install).getNextStartedActivity();
        assertEquals(DownloadList.class.getName(), next.getComponent().getClassName());
        assertTrue(install.isFinishing());

        DownloadList list = Robolectric.buildActivity(DownloadList.class, next).setup().get();
        PreferenceScreen rows = screen(list, R.id.fragment_container);
        assertEquals(17, rows.getPreferenceCount());
        assertEquals("Installed", rows.findPreference("com.samsung.SMT.lang_ko_kr_x01").getSummary());
        Preference russian = rows.findPreference("com.samsung.SMT.lang_ru_ru_x01");
        assertEquals(null, russian.getSummary());
        // The click listener is called directly, so no view needs to be laid out.
        russian.getOnPreferenceClickListener().onPreferenceClick(russian);
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("samsungapps://productDetail/com.samsung.SMT.lang_ru_ru_x01", store.getDataString());
    }

    @Test
    public void filteredListKeepsTheAskedLocalesAndVariants() {
        Intent oneLocale = new Intent().putExtra("locale_filter", new String[]{"ko-KR"});
        DownloadListEx korean = Robolectric.buildActivity(DownloadListEx.class, oneLocale).setup().get();
        assertEquals(List.of("com.samsung.SMT.lang_ko_kr_x01", "com.samsung.SMT.lang_ko_kr_y01",
                "com.samsung.SMT.lang_ko_kr_f00", "com.samsung.SMT.lang_ko_kr_m00"), keys(screen(korean, R.id.fragment_container)));

        Bundle variants = new Bundle();
        variants.putStringArray("kor_KOR", new String[]{"y01"});
        // The locale filter mixes the underscore and dash forms, so both spellings are exercised
        // in one request.
        Intent twoLocales = new Intent().putExtra("locale_filter", new String[]{"ko_KR", "en-GB"}).putExtra("variant_filter", variants);
        DownloadListEx filtered = Robolectric.buildActivity(DownloadListEx.class, twoLocales).setup().get();
        assertEquals(List.of("com.samsung.SMT.lang_ko_kr_y01", "com.samsung.SMT.lang_en_gb_x01"), keys(screen(filtered, R.id.fragment_container)));
    }

    @Test
    public void oneLocaleWithAWholeLanguageVoiceOpensItsStorePage() {
        Intent intent = new Intent().putExtra("locale_filter", new String[]{"en-US"});
        DownloadListEx shortcut = Robolectric.buildActivity(DownloadListEx.class, intent).setup().get();
        assertTrue(shortcut.isFinishing());
        assertEquals("samsungapps://productDetail/com.samsung.SMT.lang_en_us_x01",
                shadowOf(shortcut).getNextStartedActivity().getDataString());
    }

    @Test
    public void voiceListPicksLanguageAndVoiceForTheService() throws Exception {
        VoiceList list = Robolectric.buildActivity(VoiceList.class).setup().get();
        PreferenceScreen rows = screen(list, R.id.content_frame);
        LanguagePreference korean = rows.findPreference("kor-KOR");
        korean.getOnPreferenceClickListener().onPreferenceClick(korean);
        assertTrue(korean.checked);
        // The choice is read back through the platform's per-engine TTS locale setting, not from
        // the activity.
        assertEquals(new Locale("ko", "KR"), new TtsEngines(list).getLocalePrefForEngine("com.samsung.SMT"));

        Start.clickInRow(list, "kor-KOR", R.id.language_expand_arrow);
        Preference minho = rows.findPreference("kor-KOR/y01");
        assertEquals("Minho", minho.getTitle());
        minho.getOnPreferenceClickListener().onPreferenceClick(minho);
        assertEquals("Minho", korean.getSummary());

        // The service is created only after the choice has been made. The request gives language
        // kor and country KOR with a null variant, so y01 can only come from the stored selection.
        SamsungTTSService service = Robolectric.buildService(SamsungTTSService.class).create().get();
        SpeechRecorder recorder = new SpeechRecorder();
        service.onSynthesizeText(SpeechRecorder.request("안녕", "kor", "KOR", null, 100, 100, android.os.Process.myUid()), recorder);
        assertEquals("y01", EngineManager.getInstance().getEngine().getCurrentVoiceInfo().getVariant());
        // A positive sample count shows that audio was produced, not just that a voice was
        // selected.
        assertTrue(recorder.samples() > 0);
    }
}
