/*
 * Abstract base that, before each test, writes a versions file into a fresh temporary folder,
 * starts a StubServer on that folder and points the store URL property at the server's appCheck
 * endpoint. It also registers a receiver that adds every ACTION_UPDATE_LIST intent the app
 * broadcasts to updates. After each test the server is stopped. Subclasses read updates and use
 * prefs() to inspect stored state.
 */
package com.samsung.SMT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import stubserver.StubServer;

/**
 * Base of the voice-pack chain tests: the stub store knows the Korean pack at version 3 and the
 * US English one at version 1, and the list updates the app broadcasts are kept.
 */
public abstract class StoreTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StubServer server;
    protected Context context;
    protected final List<Intent> updates = new ArrayList<>();

    @Before
    public void serveStore() throws Exception {
        File versions = folder.newFile("versions.txt");
        // One "[app id] [version]" per line; the server answers 2 for an asked version below the
        // listed one, 1 for an equal or higher one, and 0 for an unlisted app.
        Files.writeString(versions.toPath(), "com.samsung.SMT.lang_ko_kr_x01 3\ncom.samsung.SMT.lang_en_us_x01 1\n");
        // Port 0 lets the system pick a free port, so the address must come from baseUrl() and not
        // from a constant.
        server = new StubServer(0, folder.getRoot(), versions);
        // Set only after the server has started, because baseUrl() reads the port the server was
        // bound to.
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

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    protected SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }
}
