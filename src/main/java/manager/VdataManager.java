package manager;

import android.content.Context;

/** The folder of downloaded voice data (files/vdata, one folder per pack code) and its download worker. */
public class VdataManager {
    private static final VdataManager INSTANCE = new VdataManager();

    public Context context;
    public String vdataPath;
    public Thread workerThread;
    public Runnable listener;

    public static VdataManager getInstance() {
        return INSTANCE;
    }
}
