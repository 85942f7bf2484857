/*
 * Tests the middle voice-pack chain on top of StoreTest, whose updates list, context and prefs
 * helper the asserts read. runUpdateManager starts mgr.UpdateManager, drains the loopers and joins
 * StubCheckThread, so the store check has written its results; every test here calls it first.
 * NoticePopup is then opened for eng-USA-f01, and the tests check its dialog, its store link and
 * its touch handling in lock task mode.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.samsung.SMT.gui.NoticePopup;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;


/** The middle voice-pack chain: mgr.UpdateManager with the store's app check, and gui.NoticePopup. */
public class MiddleVoicePackTest extends StoreTest {

    /**
     * Starts the service with start id 1, then waits for the loopers and the stub check thread;
     * without the join, the store results would not yet be in the preferences.
     */
    private ServiceController<com.samsung.SMT.mgr.UpdateManager> runUpdateManager() throws Exception {
        ServiceController<com.samsung.SMT.mgr.UpdateManager> service =
                Robolectric.buildService(com.samsung.SMT.mgr.UpdateManager.class).create().startCommand(0, 1);
        Device.idleAll();
        Device.joinThread("StubCheckThread");
        return service;
    }

    @Test
    public void syncWritesTheListAndChecksTheStore() throws Exception {
        runUpdateManager();
        // Records two downloadable entries, x01 as the Korean default, and a store check result of
        // "1" for the English pack.
        assertEquals(2, prefs("SMT_DOWNLOADABLE_LIST").getInt("BROADCAST_DOWNLOADABLE_LIST_COUNT", 0));
        assertEquals("x01", prefs("SamsungTTSSettings").getString("kor-KORx", ""));
        assertEquals("1", prefs("SMT_STUB_CHECKLIST").getString("com.samsung.SMT.lang_en_us_x01", ""));
        assertEquals("STUB_SUCCESS", prefs("SamsungTTSSettings").getString("SMT_STUBCHECK_STATUS", ""));
        assertTrue(updates.get(0).getBooleanExtra("BROADCAST_FULL_UPDATE_LIST", false));
    }

    @Test
    public void installFinishedStopsTheServiceWhenNothingIsPending() throws Exception {
        Device.installPackage("ko_kr_x01");
        ServiceController<com.samsung.SMT.mgr.UpdateManager> service = runUpdateManager();
        // Clears earlier broadcasts so the next assertion sees only those the install-finished
        // intent causes.
        updates.clear();
        context.sendBroadcast(new Intent("com.samsung.SMT.ACTION_INSTALL_FINISHED")
                .putExtra(InstallFinishedReceiver.PACKAGE_NAME, "com.samsung.SMT.lang_ko_kr_x01"));
        Device.idleAll();
        assertFalse(updates.isEmpty());
        // With the one pending pack finished, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // One without the package name matches no pack.
        context.sendBroadcast(new Intent("com.samsung.SMT.ACTION_INSTALL_FINISHED"));
        Device.idleAll();
    }

    private NoticePopup popup() {
        // The current language is passed as language, country and variant codes.
        return Robolectric.buildActivity(NoticePopup.class,
                new Intent().putExtra("SMT_CURRENT_LANGUAGE", new String[]{"eng", "USA", "f01"})).setup().get();
    }

    @Test
    public void popupOffersAnHdVoiceRecordsTheChoiceAndOpensTheStore() throws Exception {
        runUpdateManager();
        NoticePopup popup = popup();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the checkbox before accepting; the choice then shows up as the eng-USA NoticePopup
        // Status preference.
        offer.findViewById(R.id.noticepopup_container_checkbox).performClick();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleAll();
        assertTrue(prefs("SamsungTTSSettings").getBoolean("eng-USA-NoticePopup Status", false));
        // Accepting opens the store page of the English x01 pack.
        assertEquals("samsungapps://ProductDetail/com.samsung.SMT.lang_en_us_x01",
                shadowOf(popup).getNextStartedActivity().getDataString());

        // Once that pack is installed, a new popup finishes straight away.
        Device.installPackage("en_us_x01");
        assertTrue("nothing to offer when the HD voice is installed", popup().isFinishing());
    }

    @Test
    public void touchesAreSwallowedInLockTaskMode() throws Exception {
        runUpdateManager();
        NoticePopup popup = popup();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Normally onTouch passes the touch on; in locked lock task mode it consumes it.
        assertFalse(popup.onTouch(null, touch));
        shadowOf(context.getSystemService(ActivityManager.class)).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_LOCKED);
        assertTrue(popup.onTouch(null, touch));
    }
}
