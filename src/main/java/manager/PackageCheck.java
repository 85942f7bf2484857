package manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;

import types.EngineType;

/**
 * Facts about packages (this app, language packs, callers) and about the device, kept once per
 * process by the Application.
 */
public class PackageCheck {
    private static final PackageCheck INSTANCE = new PackageCheck();

    public Context context;
    /** Per engine type, the engine keys (pack codes) of the models it runs. */
    public HashMap<EngineType, HashSet<String>> supportedModels = new HashMap<>();

    public static PackageCheck getInstance() {
        return INSTANCE;
    }

    /** AI when the key is among the AI engine's supported models, else the PowerTTS engine. */
    public EngineType getEngineType(String engineKey) {
        HashSet<String> ai = supportedModels == null ? null : supportedModels.get(EngineType.AI);
        return ai != null && ai.contains(engineKey) ? EngineType.AI : EngineType.POWER;
    }

    public static String getNameForUid(Context context, int uid) {
        return context.getPackageManager().getNameForUid(uid);
    }

    /** Base64 of the SHA-256 of the package's first signing certificate, or null. */
    public static String getSignatureHash(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The package's version code, or -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The package's version name, or "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
