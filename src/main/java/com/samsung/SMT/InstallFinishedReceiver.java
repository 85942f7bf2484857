package com.samsung.SMT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * A pack started by the update manager copied its voice data: ACTION_INSTALL_FINISHED with extras
 * PACKAGE_NAME and DB_FILE_LIST (the files). The files are recorded and the voice's variant saved.
 */
public class InstallFinishedReceiver extends BroadcastReceiver {
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    static final String DB_FILE_LIST = "DB_FILE_LIST";

    private final UpdateManager manager;

    InstallFinishedReceiver(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra(PACKAGE_NAME);
        ArrayList<CharSequence> files = intent.getCharSequenceArrayListExtra(DB_FILE_LIST);
        for (DownloadableInfo info : manager.downloadableList) {
            if (info.packageName.equals(packageName) && files != null) {
                info.files = files;
                if (manager.applyUpdate(info)) {
                    manager.sendUpdateBroadcast(new Intent().putExtra("BROADCAST_UPDATE_DB_FILE", true));
                }
            }
        }
        if (manager.startedServiceCount > 0) {
            manager.startedServiceCount--;
        }
        manager.stopIfIdle();
    }
}
