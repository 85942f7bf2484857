/*
 * Drives the asset check end to end. Each test broadcasts a check or info intent and calls the
 * Device helper to run pending work and the asset check jobs. It then reads the saved voice data,
 * the versions recorded in preference store 3 and the answers sent back to this test's receiver.
 * Setup installs Korean packs x01 at version 3 and y01 at version 2, restarts the app so both are
 * there from its start, and serves three artifact files. Each file name gives a locale, a module
 * and a version.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import manager.PrefStore;
import manager.VdataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import stubserver.StubServer;

/** The remote asset check, from the trigger to the downloaded voice data, against the stub server. */
public class AssetCheckTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final List<Intent> answers = new ArrayList<>();
    private Context context;

    @Before
    public void serveArtifacts() throws Exception {
        Device.installPackage("ko_kr_x01:version=3");
        Device.installPackage("ko_kr_y01:version=2");
        restartApp();
        File artifacts = folder.newFolder("artifacts");
        // Against the installed versions, x01 at 5 is newer than 3 and y01 at 1 is older than 2.
        // ja-JP has no installed pack, so only x01 should be fetched.
        Files.writeString(new File(artifacts, "ko-KR@x01@5.dat").toPath(), "newer korean voice data");
        Files.writeString(new File(artifacts, "ko-KR@y01@1.dat").toPath(), "older");
        Files.writeString(new File(artifacts, "ja-JP@x01@9.dat").toPath(), "not installed");
        server = new StubServer(0, artifacts);
        // Points the app's asset lookup at the stub server through a system property.
        ShadowSystemProperties.override("debug.smt.assets.url", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        // Collects every answer sent to the test.ANSWER callback, in arrival order.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("test.ANSWER"), Context.RECEIVER_EXPORTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent check(String clientType) {
        // The callback pending intent is mutable so the sender can add result extras to it;
        // client_type is left out when null.
        Intent check = new Intent("com.samsung.android.utils.asset.action.REMOTE_ASSETS_CHECK")
                .putExtra("callback_pending_intent", PendingIntent.getBroadcast(context, 0, new Intent("test.ANSWER"), PendingIntent.FLAG_MUTABLE));
        return clientType == null ? check : check.putExtra("client_type", clientType);
    }

    @Test
    public void triggerReplacesOnlyThePendingJobOfItsClient() {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Sends one check without client_type and two from the client tts. The assertions require
        // job 1000 for the first and a single job under "tts".hashCode() for the other two, two
        // jobs in all.
        context.sendBroadcast(new Intent("com.samsung.android.utils.asset.action.REMOTE_ASSETS_CHECK"));
        context.sendBroadcast(check("tts"));
        context.sendBroadcast(check("tts"));
        Device.idleAll();
        assertNotNull(scheduler.getPendingJob(1000));
        assertNotNull(scheduler.getPendingJob("tts".hashCode()));
        assertEquals(2, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void newerVoiceDataIsDownloadedRecordedAndReported() throws Exception {
        context.sendBroadcast(check("tts"));
        Device.idleAll();
        Device.runAssetCheckJobs();
        File data = new File(VdataManager.getInstance().vdataPath, "vdata_x01_0_ko-KR");
        assertEquals("newer korean voice data", Files.readString(data.toPath()));
        assertEquals(5, PrefStore.getInstance().getPrefs(3).getInt("ko-KR-x01", 0));
        // Only one version is recorded, because y01 and the ja-JP file are not fetched.
        assertEquals(1, PrefStore.getInstance().getPrefs(3).getAll().size());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBooleanExtra("result", false));
        assertEquals("ko-KR-x01-ko-KR@x01@5.dat", answers.get(0).getStringExtra("artifact"));

        answers.clear();
        // A second check, now without client_type, finds version 5 already recorded and sends no
        // answer at all.
        context.sendBroadcast(check(null));
        Device.idleAll();
        Device.runAssetCheckJobs();
        assertTrue("a version already recorded is not fetched again", answers.isEmpty());
    }

    @Test
    public void badChecksumIsRejected() throws Exception {
        // The same x01 artifact is described directly as info, with a checksum that does not match
        // the served data.
        String artifacts = "[{\"module\":\"x01\",\"locale\":\"ko-KR\",\"revision\":\"r5\",\"version\":\"5\",\"url\":\""
                + server.baseUrl() + "files/ko-KR@x01@5.dat\",\"checksum\":\"0000\"}]";
        // Sent to this app's package, reusing the callback pending intent that check builds.
        context.sendBroadcast(new Intent("com.samsung.android.utils.asset.action.REMOTE_ASSETS_INFO").setPackage(context.getPackageName())
                .putExtra("artifacts", artifacts).putExtra("callback_pending_intent", (PendingIntent) check(null).getParcelableExtra("callback_pending_intent")));
        Device.runAssetCheckJobs();
        assertFalse(new File(VdataManager.getInstance().vdataPath, "vdata_x01_0_ko-KR").exists());
        assertTrue(PrefStore.getInstance().getPrefs(3).getAll().isEmpty());
        assertFalse(answers.get(0).getBooleanExtra("result", true));
    }

    @Test
    public void unreachableServerReportsNothing() throws Exception {
        // The server is stopped before the check, so the lookup fails; the test expects neither an
        // answer nor a recorded version.
        server.stop();
        context.sendBroadcast(check("tts"));
        Device.idleAll();
        Device.runAssetCheckJobs();
        assertTrue(answers.isEmpty());
        assertTrue(PrefStore.getInstance().getPrefs(3).getAll().isEmpty());
    }
}
