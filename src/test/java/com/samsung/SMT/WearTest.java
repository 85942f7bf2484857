/*
 * Feeds DataLayerListenerService messages on the watch settings paths and checks what it logs
 * under the SamsungTTS tag. The tests cover the installed and downloadable language lists,
 * select_voice with bad, unknown and valid voices, and a path it does not handle. logOf() delivers
 * one message, runs the queued work and returns the log lines. Setup installs two Korean variants,
 * restarts the app, creates the service and only then clears the log.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.SMT.wear.DataLayerListenerService;

import java.util.ArrayList;
import java.util.List;

import manager.EngineManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** A paired watch's messages to DataLayerListenerService; no Play services runs here, so replies fail as the API says. */
public class WearTest extends AppTest {
    /**
     * Prefix shared by every handled path; each test appends the command name.
     */
    private static final String LANGUAGES = "/w_module_sec_watch_setting/general/languages/";
    private DataLayerListenerService service;

    @Before
    public void installPacks() throws Exception {
        Device.installPackage("ko_kr_x01");
        Device.installPackage("ko_kr_y01");
        restartApp();
        service = Robolectric.buildService(DataLayerListenerService.class).create().get();
        // Cleared after the restart and service creation, so only lines caused by the messages are
        // counted.
        ShadowLog.clear();
    }

    /**
     * Returns every SamsungTTS line since the last clear, not just those for this message. Later
     * calls therefore also see earlier lines, which is why the first test clears the log between
     * its two lists.
     */
    private List<String> logOf(String path, String payload) {
        service.onMessageReceived(Device.message(path, payload));
        Device.idleAll();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SamsungTTS")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void languageListsAreSentBack() {
        // Both installed Korean variants appear under one kor-KOR entry, each named with the
        // language's display name. The "reply failed" line follows because the send cannot succeed
        // here.
        String installed = String.join("\n", logOf(LANGUAGES + "tts_language_list", null));
        assertTrue(installed, installed.contains("reply " + LANGUAGES + "tts_language_list : [{\"locale\":\"kor-KOR\",\"voices\":"
                + "[{\"variant\":\"x01\",\"name\":\"Korean (South Korea)\"},{\"variant\":\"y01\",\"name\":\"Korean (South Korea)\"}]}]"));
        assertTrue(installed, installed.contains("reply failed"));
        ShadowLog.clear();
        String downloadable = String.join("\n", logOf(LANGUAGES + "tts_downloadable_language_list", null));
        assertTrue(downloadable, downloadable.contains("{\"locale\":\"rus-RUS\",\"voices\":[{\"variant\":\"x01\""));
        // The downloadable list includes the uninstalled rus-RUS x01 but leaves out the already
        // installed Korean y01.
        assertTrue(downloadable, !downloadable.contains("\"variant\":\"y01\",\"name\":\"Korean"));
    }

    @Test
    public void selectVoiceTakesOnlyAnInstalledVoice() throws Exception {
        assertTrue(logOf(LANGUAGES + "select_voice", "{bad").contains("Invalid param = {bad"));
        assertTrue(logOf(LANGUAGES + "select_voice", "{\"locale\":\"kor-KOR\",\"variant\":\"z09\"}")
                .contains("Unknown voice = {\"locale\":\"kor-KOR\",\"variant\":\"z09\"}"));
        logOf(LANGUAGES + "select_voice", "{\"locale\":\"kor-KOR\",\"variant\":\"y01\"}");
        SamsungTTSService tts = Robolectric.buildService(SamsungTTSService.class).create().get();
        SpeechRecorder recorder = new SpeechRecorder();
        tts.onSynthesizeText(SpeechRecorder.request("안녕", "kor", "KOR", null, 100, 100, android.os.Process.myUid()), recorder);
        assertEquals("y01", EngineManager.getInstance().getEngine().getCurrentVoiceInfo().getVariant());
    }

    @Test
    public void unknownPathDoesNothing() {
        // An empty list means the service logged nothing at all for a path outside the prefix.
        assertEquals(List.of(), logOf("/other/path", "{}"));
    }
}
