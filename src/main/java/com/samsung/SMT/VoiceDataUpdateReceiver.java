/*
 * Handles a remote-assets broadcast that lists voice data artifacts and queues the ones worth
 * downloading. onReceive parses the artifacts JSON extra and keeps each artifact whose locale and
 * module resolve to a known VoiceEntry with a lower installed version. It then drops those whose
 * version is not above the one saved in PrefStore under the artifact's build name. The rest carry
 * the broadcast's callback PendingIntent and go to the VoiceDownloader singleton's worker thread,
 * which is reused while alive and otherwise replaced and started.
 */
package com.samsung.SMT;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.SMT.ref.ArtifactInfo;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;

import callback.UpdateCallback;

import java.util.ArrayList;

import locale.LocaleInfo;

import manager.DownloadThread;
import manager.EngineManager;
import manager.PrefStore;
import manager.VoiceDownloader;

import org.json.JSONArray;
import org.json.JSONException;

import util.LocaleUtils;
import util.Log2;

public class VoiceDataUpdateReceiver extends BroadcastReceiver {
    private static final String ARTIFACTS = "artifacts";
    private static final String CALLBACK_PENDING_INTENT = "callback_pending_intent";
    private static final String REMOTE_ASSETS_INFO = "com.samsung.android.utils.asset.action.REMOTE_ASSETS_INFO";

    public VoiceDataUpdateReceiver() {
        // Each construction refreshes the shared EngineManager before any language-group lookup in
        // onReceive runs.
        EngineManager.getInstance().refresh();
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // A null intent, a null action or any other action is ignored without logging.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(REMOTE_ASSETS_INFO)) {
            Log2.info("onReceive : %s", intent.getAction());
            PendingIntent callback = intent.getParcelableExtra(CALLBACK_PENDING_INTENT);
            ArrayList<ArtifactInfo> items = new ArrayList<>();
            ArrayList<ArtifactInfo> downloadables = new ArrayList<>();
            // If parsing throws JSONException or NullPointerException, the exception is caught and
            // items stays empty, so nothing is queued.
            try {
                JSONArray jsonArray = new JSONArray(intent.getStringExtra(ARTIFACTS));
                items = ArtifactInfo.fromJson(jsonArray);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // keep only artifacts that are newer than the installed base voice
            for (ArtifactInfo entry : items) {
                // Artifacts whose locale cannot be parsed, or that have no matching group entry
                // for their module name, are skipped with a log line.
                LocaleInfo locale = LocaleUtils.parse(entry.locale, 2);
                if (locale == null) {
                    Log2.warn("Invalid locale.", 0);
                    continue;
                }
                LangGroup group = EngineManager.getInstance().getLangGroup(locale.getCode());
                VoiceEntry voice = group != null ? group.getEntry(entry.moduleName) : null;
                if (voice == null) {
                    Log2.info("Not support artifact : %s ", LocaleUtils.join(LocaleUtils.getLanguage(entry.locale), LocaleUtils.getCountry(entry.locale), entry.moduleName));
                    continue;
                }
                // Example: with an installed base of 5, an artifact version "7" parses to 7 and
                // passes, while "5" or "abc" (read as 0) is skipped by the check below.
                int version = 0;
                try {
                    version = Integer.parseInt(entry.versionCode);
                } catch (Exception e) {
                    // a malformed version counts as 0
                }
                if (voice.versionCode >= version) {
                    Log2.info("Base version is the latest : base=%d , %s=%d", voice.versionCode, entry.buildName(), version);
                    continue;
                }
                // Every queued artifact shares the same callback taken from this broadcast.
                entry.pendingIntent = callback;
                downloadables.add(entry);
            }
            VoiceDownloader downloader = VoiceDownloader.getInstance();
            UpdateCallback listener = new UpdateCallback(19);
            if (downloadables.size() > 0) {
                for (ArtifactInfo item : downloadables) {
                    PrefStore helper = PrefStore.getInstance();
                    String key = item.buildName();
                    SharedPreferences prefs = helper.getPrefs(3);
                    // Missing preferences count as a saved version of 0; a saved 7 against an
                    // artifact version of 7 is skipped because the check needs a strictly higher
                    // version.
                    int saved = prefs == null ? 0 : prefs.getInt(key, 0);
                    int version = 0;
                    try {
                        version = Integer.parseInt(item.versionCode);
                    } catch (Exception e) {
                        // a malformed version counts as 0
                    }
                    if (saved >= version) {
                        Log2.info("Already has the latest version : %s = %d", item.buildName(), saved);
                        continue;
                    }
                    // reuse the running download thread, otherwise start a new one
                    Thread worker = downloader.worker;
                    if (worker != null && worker.isAlive()) {
                        downloader.worker.add(item);
                        continue;
                    }
                    (downloader.worker = new DownloadThread(downloader)).add(item);
                    downloader.worker.start();
                    downloader.callback = listener;
                }
            }
        }
    }
}
