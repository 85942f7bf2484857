package loaders;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;

import java.io.File;
import java.util.HashMap;

import langpack.LangPackage;
import manager.PackageCheck;
import manager.VdataManager;
import names.VoiceDataNames;
import util.LangRegistry;

/**
 * Loads the voices of the installed, enabled language packs of one kind (LangRegistry: 0 current
 * and legacy packs, 1 other known packs) into the map of language groups. A pack may name its
 * voice and list its flags and Android voice features in its manifest's meta-data: "name", "flags"
 * as "1,10" and "features" as "networkTts,embeddedTts".
 */
public class PackageLangLoader {
    private final Context context;
    private final HashMap<String, LangGroup> groups;
    private final int kind;

    public PackageLangLoader(Context context, HashMap<String, LangGroup> groups, int kind) {
        this.context = context;
        this.groups = groups;
        this.kind = kind;
        LangRegistry.init(context);
    }

    public void load() {
        for (LangPackage pack : LangRegistry.packages(kind)) {
            ApplicationInfo info = installed(context, pack);
            if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                add(context, groups, pack, info, VoiceDataNames.STATE_VALID_DOWNLOAD);
            }
        }
    }

    /** The enabled pack's application info, or null when it is not installed or disabled. */
    static ApplicationInfo installed(Context context, LangPackage pack) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(pack.packageName, PackageManager.GET_META_DATA);
            return info.enabled ? info : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static void add(Context context, HashMap<String, LangGroup> groups, LangPackage pack,
            ApplicationInfo info, int state) {
        VoiceEntry entry = new VoiceEntry(pack, state, pack.packageName);
        entry.versionCode = PackageCheck.getVersionCode(context, pack.packageName);
        entry.versionName = PackageCheck.getVersionName(context, pack.packageName);
        entry.modelType = entry.source.ordinal();
        String vdata = VdataManager.getInstance().vdataPath;
        entry.dataPath = vdata == null ? null : vdata + File.separator + pack.code;
        entry.enginePath = info.nativeLibraryDir;
        Bundle meta = info.metaData;
        String name = meta == null ? null : meta.getString("name");
        entry.name = name != null ? name : VoiceEntry.getDisplayName(context, entry);
        String flags = meta == null ? null : meta.getString("flags");
        for (String flag : flags == null ? new String[0] : flags.split(",")) {
            if (!flag.trim().isEmpty()) {
                entry.addFlag(Integer.parseInt(flag.trim()));
            }
        }
        String features = meta == null ? null : meta.getString("features");
        for (String feature : features == null ? new String[0] : features.split(",")) {
            if (!feature.trim().isEmpty()) {
                entry.features.add(feature.trim());
            }
        }
        LangGroup group = groups.get(pack.getLocale());
        if (group == null) {
            group = new LangGroup(pack.getLocale());
            groups.put(pack.getLocale(), group);
        }
        group.add(entry);
    }
}
