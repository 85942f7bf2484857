package manager;

import android.content.Context;

import java.util.UUID;

/**
 * The id this device is known by to the app's servers: the platform's device id service where it
 * runs, else a random id kept in the app's preferences.
 */
public class DeviceIdManager {
    private static final DeviceIdManager INSTANCE = new DeviceIdManager();
    private static final String LOCAL_ID = "SMT_LOCAL_DEVICE_ID";

    public Context context;
    public String localId;
    /** The id in use. */
    public String deviceId;

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    /** The id kept in the preferences, made on first use. */
    public static String createLocalId(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("SamsungTTSSettings", Context.MODE_PRIVATE);
        String id = prefs.getString(LOCAL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(LOCAL_ID, id).apply();
        }
        return id;
    }

    public void update() {
        deviceId = localId;
    }

    public void release() {
        context = null;
        deviceId = null;
    }
}
