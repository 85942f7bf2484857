package manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;

import types.EngineType;
import util.Log2;

/**
 * Facts about packages (this app, language packs, callers) and about the device, kept once per
 * process by the Application.
 */
public class PackageCheck {
    private static final PackageCheck INSTANCE = new PackageCheck();

    public Context context;
    public boolean storeInstalled;
    public boolean chinaRegion;
    public boolean fp16Enabled;
    public boolean bufferingEnabled;
    public int versionCode;
    public String versionName;
    /** This app's manifest meta-data. */
    public Bundle packageData;
    /** Folder of full logs; unset, long texts are shortened in the log. */
    public String logPath;
    /** What hides the characters of texts in the log. */
    public String maskKey = "*";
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

    /** The first three digits of the SIM operator (mobile country code), or "". */
    public String getMcc() {
        String operator = telephony().getSimOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /** The SIM's country code, or "". */
    public static String getCountryIso() {
        String iso = INSTANCE.telephony().getSimCountryIso();
        return iso == null ? "" : iso;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static Bundle readPackageData(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
    }

    /** True when the package is signed with this app's key. */
    public static boolean verify(Context context, String packageName) {
        return context.getPackageManager().checkSignatures(context.getPackageName(), packageName)
                == PackageManager.SIGNATURE_MATCH;
    }

    /** Callers that may use protected voices: the system, this app, and apps signed with its key. */
    public boolean isAuthorized(int uid) {
        if (uid == Process.SYSTEM_UID || uid == Process.myUid()) {
            return true;
        }
        String caller = context.getPackageManager().getNameForUid(uid);
        return caller != null && verify(context, caller);
    }

    /** Opens the store page (ACTION_VIEW); false when nothing on the device opens it. */
    public static boolean openDeeplink(Context context, String deeplink, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log2.error("Cannot open %s", deeplink);
            return false;
        }
    }

    /** A package that may use the preprocessing engine: this app, or one signed with its key. */
    public static boolean isAuthorized(Context context, String packageName) {
        return context.getPackageName().equals(packageName) || verify(context, packageName);
    }

    public static String getCallerName(Context context, int uid) {
        String name = context.getPackageManager().getNameForUid(uid);
        return name == null ? "unknown" : name;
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
