package com.samsung.SMT;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Asks the store about every pack of the downloadable list that has an app id, keeps each answer
 * in the stub check list under the pack's key with the time of the check, then tells the list's
 * readers and lets the service stop.
 */
class ServerCheckThread extends Thread {
    private final UpdateManager manager;

    ServerCheckThread(UpdateManager manager) {
        super("ServerCheckThread");
        this.manager = manager;
    }

    @Override
    public void run() {
        ArrayList<AppCheckItem> items = new ArrayList<>();
        ArrayList<DownloadableInfo> packs = new ArrayList<>();
        for (DownloadableInfo info : manager.downloadableList) {
            if (!info.getAppId().equals("") && !info.getAppId().equals("null")) {
                items.add(new AppCheckItem(info.getAppId(), info.getVersionCode()));
                packs.add(info);
            }
        }
        if (manager.requestAppCheck(items)) {
            SharedPreferences.Editor editor = manager.stubCheckPrefs.edit();
            for (int i = 0; i < items.size(); i++) {
                editor.putString(packs.get(i).getStubKey(), items.get(i).resultCode);
            }
            editor.putLong("SMT_STUB_CHECKLIST_DATE", System.currentTimeMillis());
            editor.commit();
            manager.sendUpdateBroadcast(new android.content.Intent());
        }
        manager.stopIfIdle();
    }
}
