/*
 * Adds each enabled language pack installed as a system app, from both registry kinds, to the
 * shared map of language groups in the VALID_PRELOAD state. It reuses PackageLangLoader's lookup
 * and add.
 */
package loaders;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.samsung.SMT.ref.LangGroup;

import java.util.HashMap;

import langpack.LangPackage;
import names.VoiceDataNames;
import util.LangRegistry;

/** Loads the preloaded voices: the known language packs installed as part of the system. */
public class SystemLangLoader {
    private final Context context;
    private final HashMap<String, LangGroup> groups;

    public SystemLangLoader(Context context, HashMap<String, LangGroup> groups) {
        this.context = context;
        this.groups = groups;
        LangRegistry.init(context);
    }

    public void load() {
        // Kinds 0 and 1 are the two lists LangRegistry keeps, current and legacy packs, then the
        // other known ones.
        for (int kind = 0; kind <= 1; kind++) {
            for (LangPackage pack : LangRegistry.packages(kind)) {
                ApplicationInfo info = PackageLangLoader.installed(context, pack);
                // PackageLangLoader.load takes only packs without FLAG_SYSTEM, so the same
                // installed pack is not added by both loaders.
                if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    PackageLangLoader.add(context, groups, pack, info, VoiceDataNames.STATE_VALID_PRELOAD);
                }
            }
        }
    }
}
