/*
 * Tests the settings episode provider the way the backup framework reaches it: through
 * ContentResolver.call with the methods getKeySet, getValues, setValues, getTestScenes and
 * isValid. Scenes travel as Bundles. call turns the returned "result" list back into Scene
 * objects, and restore sends scenes under "scenes" and flattens each returned result and error
 * pair into one string. Two Korean packs, x01 and y01, are installed and the app restarted before
 * each test, so kor-KOR and its y01 voice count as supported.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TtsEngines;

import com.samsung.android.lib.episode.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import manager.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Backup and restore of the engine's language and voices, as the backup framework calls the provider. */
public class EpisodeTest extends AppTest {
    /**
     * The two settings keys the provider exposes, in the order getKeySet returns them.
     */
    private static final String LANGUAGE = "/SamsungTTS/Settings/Language";
    private static final String VOICE = "/SamsungTTS/Settings/Voice";
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.SMT.SettingsEpisodeProvider");
    private Context context;

    @Before
    public void installPacks() throws Exception {
        Device.installPackage("ko_kr_x01");
        Device.installPackage("ko_kr_y01");
        restartApp();
        context = RuntimeEnvironment.getApplication();
    }

    private List<Scene> call(String method, String arg) {
        List<Scene> scenes = new ArrayList<>();
        // arg carries the keys separated by commas; the provider answers with a
        // ParcelableArrayList of scene Bundles under "result".
        for (Bundle scene : context.getContentResolver().call(PROVIDER, method, arg, null).<Bundle>getParcelableArrayList("result")) {
            scenes.add(Scene.fromBundle(scene));
        }
        return scenes;
    }

    private List<String> restore(Scene... scenes) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (Scene scene : scenes) {
            bundles.add(scene.toBundle());
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("scenes", bundles);
        List<String> results = new ArrayList<>();
        for (Bundle result : context.getContentResolver().call(PROVIDER, "setValues", null, extras).<Bundle>getParcelableArrayList("result")) {
            // For example, a restored scene comes back as "RESULT_OK NONE", and a skipped one as
            // "RESULT_SKIP NOT_SUPPORTED".
            results.add(result.getString("result") + " " + result.getString("error"));
        }
        return results;
    }

    @Test
    public void keysAndBackupOfLanguageAndVoice() {
        assertEquals(List.of(LANGUAGE, VOICE), context.getContentResolver().call(PROVIDER, "getKeySet", null, null).getStringArrayList("result"));
        // With nothing chosen, the language scene is marked default and the voice value is empty.
        List<Scene> none = call("getValues", LANGUAGE + "," + VOICE);
        assertTrue(none.get(0).isDefault());
        assertEquals("", none.get(1).getValue(""));

        // Sets the engine's default locale and the stored Korean variant, which backup then reads.
        new TtsEngines(context).updateLocalePrefForEngine("com.samsung.SMT", new Locale("ko", "KR"));
        PrefStore.getInstance().getPrefs(1).edit().putString("kor-KOR_SP_VARIANT_INFO2", "y01").commit();
        List<Scene> backup = call("getValues", LANGUAGE + "," + VOICE);
        assertEquals("kor-KOR", backup.get(0).getValue(""));
        assertEquals("kor-KOR-y01", backup.get(1).getValue(""));
    }

    @Test
    public void restoreSetsSupportedValuesAndSkipsTheOthers() {
        assertEquals(List.of("RESULT_OK NONE", "RESULT_OK NONE"), restore(
                new Scene.Builder(LANGUAGE).setValue("kor-KOR").build(), new Scene.Builder(VOICE).setValue("kor-KOR-y01").build()));
        assertEquals("com.samsung.SMT:ko_KR", Settings.Secure.getString(context.getContentResolver(), "tts_default_locale"));
        assertEquals("y01", PrefStore.getInstance().getPrefs(1).getString("kor-KOR_SP_VARIANT_INFO2", null));

        // A default scene is skipped, and so are a language and a voice that no installed pack
        // supplies.
        assertEquals(List.of("RESULT_SKIP DEFAULT_VALUE", "RESULT_SKIP NOT_SUPPORTED", "RESULT_SKIP NOT_SUPPORTED"), restore(
                new Scene.Builder(LANGUAGE).setValue("default").setDefault(true).build(),
                new Scene.Builder(LANGUAGE).setValue("fra-FRA").build(), new Scene.Builder(VOICE).setValue("kor-KOR-z09").build()));
    }

    @Test
    public void testScenesAndValidity() {
        // The language key has three test scenes; the first is kor-KOR and is expected to succeed.
        List<Scene> scenes = call("getTestScenes", LANGUAGE);
        assertEquals("kor-KOR", scenes.get(0).getValue(""));
        assertEquals("true", scenes.get(0).getAttributes().getString("expectedResult"));
        assertEquals(3, scenes.size());
        Bundle pair = new Bundle();
        pair.putBundle("scene", scenes.get(0).toBundle());
        pair.putBundle("expected", scenes.get(0).toBundle());
        // A scene checked against itself as the expected value is valid.
        assertTrue(context.getContentResolver().call(PROVIDER, "isValid", null, pair).getBoolean("result"));
    }
}
