package com.samsung.SMT.mgr;

import com.samsung.SMT.AppCheckItem;
import com.samsung.SMT.data.SyncEntry;
import com.samsung.SMT.util.CHelper;

import java.util.ArrayList;

/**
 * Asks the store about every pack of the downloadable list that has an app id, keeps each answer
 * in the stub check list under the pack's key with the time of the check, then lets the service stop.
 */
class StubCheckThread extends Thread {
    private final UpdateManager manager;

    StubCheckThread(UpdateManager manager) {
        super("StubCheckThread");
        this.manager = manager;
    }

    @Override
    public void run() {
        ArrayList<AppCheckItem> items = new ArrayList<>();
        ArrayList<SyncEntry> packs = new ArrayList<>();
        for (SyncEntry entry : manager.downloadList) {
            if (!entry.stubVersion.equals("") && !entry.stubVersion.equals("null")) {
                items.add(new AppCheckItem(entry.stubVersion, entry.getVersion()));
                packs.add(entry);
            }
        }
        if (manager.requestAppCheck(items)) {
            for (int i = 0; i < items.size(); i++) {
                CHelper.get().setSPString(CHelper.eSHARED_PREFS.STUBLIST, packs.get(i).getStubKey(), items.get(i).resultCode);
            }
            CHelper.get().setSPLong(CHelper.eSHARED_PREFS.STUBLIST, "SMT_STUB_CHECKLIST_DATE", System.currentTimeMillis());
        }
        manager.stopIfIdle();
    }
}
