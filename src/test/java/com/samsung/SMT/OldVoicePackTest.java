/*
 * Drives the older voice-pack flow under Robolectric. Each test starts the UpdateManager service,
 * waits for its store check, and then reads the SharedPreferences files that run wrote: the
 * downloadable list, the stub checklist, the DB file list and the main settings. Install-finished
 * broadcasts and the NoticePopup activity are driven only after such a run, so what they do
 * depends on the list it left behind. The server and the updates list are inherited from
 * StoreTest.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The old voice-pack chain: UpdateManager with the synctable and the store's app check, and NoticePopup. */
public class OldVoicePackTest extends StoreTest {

    /**
     * Starts the service with start id 1, runs queued work, then joins the ServerCheckThread, so
     * the store's answers are in the preferences before any test reads them.
     */
    private void runUpdateManager() throws Exception {
        Robolectric.buildService(UpdateManager.class).create().startCommand(0, 1);
        Device.idleAll();
        Device.joinThread("ServerCheckThread");
    }

    @Test
    public void syncWritesTheListChecksTheStoreAndRemovesStaleFiles() throws Exception {
        // Seeds an old en_US x01 pack with one .qs and one .lng data file, so the run meets one
        // file it deletes and one kind it leaves alone.
        Device.oldDbFiles("com.samsung.SMT.lang_en_us_x01", "smt_en_US_x01.qs", "smt_en_US.lng");
        runUpdateManager();
        // The list holds two entries, and entry 0 is a single record of seven tab-separated fields
        // for the Korean x01 pack.
        assertEquals(2, prefs("SMT_DOWNLOADABLE_LIST").getInt("BROADCAST_DOWNLOADABLE_LIST_COUNT", 0));
        assertEquals("com.samsung.SMT.lang_ko_kr_x01\tkor-KOR\tx\tx01\t1\tcom.samsung.SMT.lang_ko_kr_x01\tKorean high-quality voice",
                prefs("SMT_DOWNLOADABLE_LIST").getString("BROADCAST_DOWNLOADABLE_LIST0", ""));
        assertFalse(new File(SamsungTTSPreference.SMT_DATA_PATH, "smt_en_US_x01.qs").exists());
        assertTrue("lng files stay", new File(SamsungTTSPreference.SMT_DATA_PATH, "smt_en_US.lng").exists());
        // The store check writes one value per package into the checklist, and the Korean pack and
        // the seeded en_US pack get different values.
        assertEquals("2", prefs("SMT_STUB_CHECKLIST").getString("com.samsung.SMT.lang_ko_kr_x01", ""));
        assertEquals("1", prefs("SMT_STUB_CHECKLIST").getString("com.samsung.SMT.lang_en_us_x01", ""));
        assertEquals("STUB_SUCCESS", prefs("SamsungTTSSettings").getString("SMT_STUBCHECK_STATUS", ""));
        // The base class's updates list gets at least two entries during the run; the exact count
        // is not pinned.
        assertTrue(updates.size() >= 2);
    }

    @Test
    public void unreachableStoreIsRecorded() throws Exception {
        // Stopping the inherited server before the run makes the store check fail. That outcome is
        // recorded as a status, and no checklist entry is written for the Korean pack.
        server.stop();
        runUpdateManager();
        assertEquals("STUB_SERVER_NOT_AVAILABLE", prefs("SamsungTTSSettings").getString("SMT_STUBCHECK_STATUS", ""));
        assertNull(prefs("SMT_STUB_CHECKLIST").getString("com.samsung.SMT.lang_ko_kr_x01", null));
    }

    @Test
    public void installFinishedRecordsFilesAndVariantsOnlyWhenLicensed() throws Exception {
        File data = new File(SamsungTTSPreference.SMT_DATA_PATH);
        data.mkdirs();
        // Puts the four ko_KR x01 data files in the data directory before the run, so they are on
        // disk when the HQ pack's install-finished broadcast names one of them.
        for (String ext : new String[]{"qs", "cfg", "dt", "am"}) {
            new File(data, "smt_ko_KR_x01." + ext).createNewFile();
        }
        // Writes a downloadable list by hand instead of one fetched from the store: pack.hq with
        // variant x01 and pack.svox with variant l01, both Korean.
        prefs("SMT_DOWNLOADABLE_LIST").edit().putString("BROADCAST_DOWNLOADABLE_LIST_VERSION", "1")
                .putInt("BROADCAST_DOWNLOADABLE_LIST_COUNT", 2)
                .putString("BROADCAST_DOWNLOADABLE_LIST0", "pack.hq\tkor-KOR\tx\tx01\t1\tnull\tHQ")
                .putString("BROADCAST_DOWNLOADABLE_LIST1", "pack.svox\tkor-KOR\tl\tl01\t1\tnull\tSVOX").commit();
        runUpdateManager();
        context.sendBroadcast(new Intent("com.samsung.SMT.ACTION_INSTALL_FINISHED").putExtra("PACKAGE_NAME", "pack.svox")
                .putCharSequenceArrayListExtra("DB_FILE_LIST", new ArrayList<CharSequence>(Arrays.asList("svox.bin"))));
        Device.idleAll();
        // Each listed DB file is stored followed by a tab, so a list of one file gives svox.bin
        // plus one tab.
        assertEquals("svox.bin\t", prefs("SMT_DBFILE_LIST").getString("pack.svox", ""));
        assertNull("a voice needing a licence is not saved", prefs("SamsungTTSSettings").getString("kor-KOR-Variant Info", null));
        context.sendBroadcast(new Intent("com.samsung.SMT.ACTION_INSTALL_FINISHED").putExtra("PACKAGE_NAME", "pack.hq")
                .putCharSequenceArrayListExtra("DB_FILE_LIST", new ArrayList<CharSequence>(Arrays.asList("smt_ko_KR_x01.qs"))));
        Device.idleAll();
        // After the HQ pack's install finishes, its variant x01 is saved under the kor-KOR variant
        // key.
        assertEquals("x01", prefs("SamsungTTSSettings").getString("kor-KOR-Variant Info", null));
    }

    /**
     * Opens NoticePopup with the language as a three-word array (language, country, variant) and
     * returns the dialog it showed during setup.
     */
    private AlertDialog popup(String... language) {
        Robolectric.buildActivity(NoticePopup.class, new Intent().putExtra("SMT_CURRENT_LANGUAGE", language)).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noticePopupOffersAnHqVoiceAndRemembersTheChoice() throws Exception {
        // The update run comes first, so the downloadable list exists when the popup looks for a
        // voice to offer.
        runUpdateManager();
        AlertDialog offer = popup("eng", "USA", "f01");
        assertTrue(offer.isShowing());
        ((CheckBox) offer.findViewById(R.id.noticepopup_checkbox)).performClick();
        // With the checkbox ticked, OK starts the store's product page for the en_US x01 pack and
        // stores true under the eng-USA status key.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleAll();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("samsungapps://ProductDetail/com.samsung.SMT.lang_en_us_x01", store.getDataString());
        assertTrue(prefs("SamsungTTSSettings").getBoolean("eng-USA-NoticePopup Status", false));

        // Cancel on a second popup writes false. The read uses a default of true, so the check
        // proves false was written rather than the key simply being absent.
        popup("eng", "USA", "f01").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idleAll();
        assertFalse(prefs("SamsungTTSSettings").getBoolean("eng-USA-NoticePopup Status", true));

        // Once the Korean x01 pack is installed, the Korean popup has nothing to offer and
        // finishes during setup.
        Device.installPackage("ko_kr_x01");
        NoticePopup nothing = Robolectric.buildActivity(NoticePopup.class,
                new Intent().putExtra("SMT_CURRENT_LANGUAGE", new String[]{"kor", "KOR", "f01"})).setup().get();
        assertTrue("nothing to offer for an installed pack", nothing.isFinishing());
    }
}
