package manager;

import android.content.SharedPreferences;

/**
 * The app's preference files, attached by the Application: 1 settings (SamsungTTSSettings), 2 the
 * store check list, 3 the versions of downloaded voice data, 4 the language-pack check list.
 */
public class PrefStore {
    private static final PrefStore INSTANCE = new PrefStore();

    public SharedPreferences settings;
    public SharedPreferences stubChecklist;
    public SharedPreferences vdataChecklist;
    public SharedPreferences langpackChecklist;

    public static PrefStore getInstance() {
        return INSTANCE;
    }

    /** The file of the number above, or null. */
    public SharedPreferences getPrefs(int which) {
        switch (which) {
            case 1:
                return settings;
            case 2:
                return stubChecklist;
            case 3:
                return vdataChecklist;
            case 4:
                return langpackChecklist;
            default:
                return null;
        }
    }
}
