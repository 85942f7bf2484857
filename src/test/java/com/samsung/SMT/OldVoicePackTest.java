package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import stubserver.StubServer;

/** The old voice-pack chain: UpdateManager with the synctable and the store's app check, and NoticePopup. */
public class OldVoicePackTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private Context context;
    private final List<Intent> updates = new ArrayList<>();

    @Before
    public void serveStore() throws Exception {
        File versions = folder.newFile("versions.txt");
        Files.writeString(versions.toPath(), "com.samsung.SMT.lang_ko_kr_x01 3\ncom.samsung.SMT.lang_en_us_x01 1\n");
        server = new StubServer(0, folder.getRoot(), versions);
        ShadowSystemProperties.override("debug.smt.store.url", server.baseUrl() + "product/appCheck.as?");
        context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.samsung.SMT.ACTION_UPDATE_LIST"), Context.RECEIVER_EXPORTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }

    private void runUpdateManager() throws Exception {
        Robolectric.buildService(UpdateManager.class).create().startCommand(0, 1);
        Device.idleAll();
        Device.joinThread("ServerCheckThread");
    }

    @Test
    public void syncWritesTheListChecksTheStoreAndRemovesStaleFiles() throws Exception {
        Device.oldDbFiles("com.samsung.SMT.lang_en_us_x01", "smt_en_US_x01.qs", "smt_en_US.lng");
        runUpdateManager();
        assertEquals(2, prefs("SMT_DOWNLOADABLE_LIST").getInt("BROADCAST_DOWNLOADABLE_LIST_COUNT", 0));
        assertEquals("com.samsung.SMT.lang_ko_kr_x01\tkor-KOR\tx\tx01\t1\tcom.samsung.SMT.lang_ko_kr_x01\tKorean high-quality voice",
                prefs("SMT_DOWNLOADABLE_LIST").getString("BROADCAST_DOWNLOADABLE_LIST0", ""));
        assertFalse(new File(SamsungTTSPreference.SMT_DATA_PATH, "smt_en_US_x01.qs").exists());
        assertTrue("lng files stay", new File(SamsungTTSPreference.SMT_DATA_PATH, "smt_en_US.lng").exists());
        assertEquals("2", prefs("SMT_STUB_CHECKLIST").getString("com.samsung.SMT.lang_ko_kr_x01", ""));
        assertEquals("1", prefs("SMT_STUB_CHECKLIST").getString("com.samsung.SMT.lang_en_us_x01", ""));
        assertEquals("STUB_SUCCESS", prefs("SamsungTTSSettings").getString("SMT_STUBCHECK_STATUS", ""));
        assertTrue(updates.size() >= 2);
    }

    @Test
    public void unreachableStoreIsRecorded() throws Exception {
        server.stop();
        runUpdateManager();
        assertEquals("STUB_SERVER_NOT_AVAILABLE", prefs("SamsungTTSSettings").getString("SMT_STUBCHECK_STATUS", ""));
        assertNull(prefs("SMT_STUB_CHECKLIST").getString("com.samsung.SMT.lang_ko_kr_x01", null));
    }

    @Test
    public void installFinishedRecordsFilesAndVariantsOnlyWhenLicensed() throws Exception {
        File data = new File(SamsungTTSPreference.SMT_DATA_PATH);
        data.mkdirs();
        for (String ext : new String[]{"qs", "cfg", "dt", "am"}) {
            new File(data, "smt_ko_KR_x01." + ext).createNewFile();
        }
        prefs("SMT_DOWNLOADABLE_LIST").edit().putString("BROADCAST_DOWNLOADABLE_LIST_VERSION", "1")
                .putInt("BROADCAST_DOWNLOADABLE_LIST_COUNT", 2)
                .putString("BROADCAST_DOWNLOADABLE_LIST0", "pack.hq\tkor-KOR\tx\tx01\t1\tnull\tHQ")
                .putString("BROADCAST_DOWNLOADABLE_LIST1", "pack.svox\tkor-KOR\tl\tl01\t1\tnull\tSVOX").commit();
        runUpdateManager();
        context.sendBroadcast(new Intent("com.samsung.SMT.ACTION_INSTALL_FINISHED").putExtra("PACKAGE_NAME", "pack.svox")
                .putCharSequenceArrayListExtra("DB_FILE_LIST", new ArrayList<CharSequence>(Arrays.asList("svox.bin"))));
        Device.idleAll();
        assertEquals("svox.bin\t", prefs("SMT_DBFILE_LIST").getString("pack.svox", ""));
        assertNull("a voice needing a licence is not saved", prefs("SamsungTTSSettings").getString("kor-KOR-Variant Info", null));
        context.sendBroadcast(new Intent("com.samsung.SMT.ACTION_INSTALL_FINISHED").putExtra("PACKAGE_NAME", "pack.hq")
                .putCharSequenceArrayListExtra("DB_FILE_LIST", new ArrayList<CharSequence>(Arrays.asList("smt_ko_KR_x01.qs"))));
        Device.idleAll();
        assertEquals("x01", prefs("SamsungTTSSettings").getString("kor-KOR-Variant Info", null));
    }

    private AlertDialog popup(String... language) {
        Robolectric.buildActivity(NoticePopup.class, new Intent().putExtra("SMT_CURRENT_LANGUAGE", language)).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noticePopupOffersAnHqVoiceAndRemembersTheChoice() throws Exception {
        runUpdateManager();
        AlertDialog offer = popup("eng", "USA", "f01");
        assertTrue(offer.isShowing());
        ((CheckBox) offer.findViewById(R.id.noticepopup_checkbox)).performClick();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleAll();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("samsungapps://ProductDetail/com.samsung.SMT.lang_en_us_x01", store.getDataString());
        assertTrue(prefs("SamsungTTSSettings").getBoolean("eng-USA-NoticePopup Status", false));

        popup("eng", "USA", "f01").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idleAll();
        assertFalse(prefs("SamsungTTSSettings").getBoolean("eng-USA-NoticePopup Status", true));

        Device.installPackage("ko_kr_x01");
        NoticePopup nothing = Robolectric.buildActivity(NoticePopup.class,
                new Intent().putExtra("SMT_CURRENT_LANGUAGE", new String[]{"kor", "KOR", "f01"})).setup().get();
        assertTrue("nothing to offer for an installed pack", nothing.isFinishing());
    }
}
