/*
 * Answers read-only queries about voice language packs, reporting them as MatrixCursor rows, and
 * checks whether a given package is allowed. The query method parses projection[0] into an order
 * and dispatches on it. The voice-list orders fill a map of LangGroup keyed by locale through the
 * system and package loaders, flatten it into VoiceEntry lists, and pass those to the static
 * cursor builders. The language-list order instead merges loaded entries with a catalog built from
 * resource arrays. Insert, update, delete and getType change nothing, and no state lives between
 * calls.
 */
package com.samsung.SMT;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.EntrySource;
import com.samsung.SMT.ref.VoiceEntry;

import langpack.LangPackage;

import codes.CodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import enums.OrderKind;

import manager.PackageCheck;

import loaders.SystemLangLoader;
import loaders.PackageLangLoader;

import util.Log2;
import util.StringUtils;
import util.LangRegistry;

import types.Quality;
import types.EngineType;
import types.SignatureKeys;

import names.VoiceDataNames;

/**
 * Declares no fields, so every query rebuilds its maps from loaders, resources and the package
 * manager, and calls do not depend on each other's order.
 */
public class LanguageProvider extends ContentProvider {

    /**
     * @fn public static void appendRows (MatrixCursor c, ArrayList<VoiceEntry> entries, boolean enabled)
     * @brief print VoiceEntry array to MatrixCursor
     * @param c MatrixCursor instance
     * @param entries VoiceEntry array
     * @param enabled represents enabled / disabled
     */
    public static void appendRows (MatrixCursor c, ArrayList<VoiceEntry> entries, boolean enabled) {
        // The locals are reused across iterations, and every one of them is reassigned before each
        // addRow, so no value carries over from a skipped entry.
        LangPackage p;
        String locale;
        String variant;
        String originVariant;
        String version;
        String gender;
        String name;
        String preload;
        String installed;
        String multispeaker;
        String personal_tts;
        String uid;
        String deeplink;
        String trained;
        String themevoice;
        String fullversion;
        String ailangpack;
        String model_type;

        for (VoiceEntry info : entries) {
            if (!info.isValid()) {
                continue;
            }

            // Entries whose locale code is not found in the registry are dropped, and the locale
            // column takes the registry's locale string rather than the entry's own code.
            p = LangRegistry.find(info.getLocaleCode(), 1);
            if (p == null) {
                continue;
            }

            locale = p.getLocale();
            originVariant = info.getVariant();
            // An entry without a variant is skipped before the masking below, which calls
            // startsWith on it.
            if (originVariant == null) {
                continue;
            }
            // the variant column is masked, originVariant keeps the raw value
            variant = originVariant;
            // The masked variant swaps a leading letter, so "l2" is written as "F2" and "g1" as
            // "M1", while originVariant keeps "l2" or "g1". After the first swap the string starts
            // with "F", so the second check cannot also fire on it.
            if (variant.startsWith("l")) {
                variant = variant.replace("l", "F");
            }
            if (variant.startsWith("g")) {
                variant = variant.replace("g", "M");
            }
            // The version code is formatted as a decimal string, and the gender name is
            // lower-cased with the fixed StringUtils locale so that the output does not follow the
            // device language.
            version = StringUtils.format ("%s", info.versionCode);
            gender = VoiceDataNames.genderName(info.gender).toLowerCase(StringUtils.LOCALE);
            name = info.name;

            preload = info.isPreloaded() ? "true" : "false";
            // Preloaded entries report an empty packageName. Any other entry reports the package
            // it came from.
            installed = info.isPreloaded() ? "" : info.packageName;
            multispeaker = info.multiSpeaker ? "true" : "false";
            personal_tts = info.hasFlag(8) ? "true" : " false";
            uid = info.uid;
            deeplink = info.getDeeplink();
            // The train status is only reported for entries with flag 8, the same flag that sets
            // personaltts. Every other entry gets "NA".
            trained = info.hasFlag(8) ? CodeUtil.statusName(info.trainStatus) : "NA";

            themevoice = info.quality == Quality.NORMAL ? "true" : " false";
            fullversion = info.versionName;
            ailangpack = info.isAiVoice() ? "true" : " false";
            model_type = VoiceDataNames.modelTypeName(info.modelType);

            // The 18 values must keep the order of the columns declared in buildEnabledCursor,
            // with enabled at position 13. Any cursor passed to appendRows needs that same layout,
            // or the row will not match its columns.
            c.addRow(new String[]{
                    locale, variant, originVariant, version, gender, name, preload, installed,
                    multispeaker, personal_tts, uid, deeplink, enabled ? "true" : "false", trained,
                    themevoice, fullversion, ailangpack, model_type});
        }
    }

    /**
     * @fn public static MatrixCursor buildVoiceCursor (ArrayList<VoiceEntry> langlist)
     * @brief create MatrixCursor object with one row per VoiceEntry, skipping entries flagged 11
     * @return MatrixCursor instance
     */
    public static MatrixCursor buildVoiceCursor(ArrayList<VoiceEntry> langlist) {
        // These 17 columns include bixbyVoice but not originVariant or enabled. Unlike appendRows,
        // this builder performs no validity or registry check and writes the raw variant.
        MatrixCursor ret = new MatrixCursor(new String[]{
                "locale", "variant", "version", "gender", "name",
                "preload", "packageName", "bixbyVoice", "multiSpeaker", "personaltts", "uid", "deeplink",
                "trainStatus", "themeVoice", "versionName", "aiVoice", "modelType"});

        for (VoiceEntry info : langlist) {
            // Entries carrying flag 11 are left out of this cursor entirely.
            if (info.hasFlag(11)) {
                continue;
            }

            String s_locale = info.getLocaleCode();
            String s_variant = info.getVariant();
            String s_version = StringUtils.format("%s", info.versionCode);
            String s_gender = VoiceDataNames.genderName(info.gender).toLowerCase(StringUtils.LOCALE);
            String s_name = info.name;
            String s_preload = info.isPreloaded() ? "true" : "false";
            String s_installedfrom = info.isPreloaded() ? "" : info.packageName;
            // bixbyVoice reflects flag 1, which collectLangEntries sets on catalog entries whose
            // engine type is AI.
            String s_bixbyvoice = info.hasFlag(1) ? "true" : "false";
            String s_multispeaker = info.multiSpeaker ? "true" : "false";
            String s_personal_tts = info.hasFlag(8) ? "true" : " false";
            String s_uid = info.uid;
            String s_deeplink = info.getDeeplink();
            String s_trainstatus = info.hasFlag(8) ? CodeUtil.statusName (info.trainStatus) : "NA";

            String s_themevoice = info.quality == Quality.NORMAL ? "true" : " false";
            String s_fullversion = info.versionName;
            String s_ailangpack = info.isAiVoice() ? "true" : " false";
            String s_model_type = VoiceDataNames.modelTypeName(info.modelType);

            // The values must line up one-to-one with the 17 column names declared above.
            ret.addRow(
                    new String[]{
                            s_locale, s_variant, s_version, s_gender, s_name,
                            s_preload, s_installedfrom, s_bixbyvoice, s_multispeaker, s_personal_tts,
                            s_uid, s_deeplink, s_trainstatus, s_themevoice, s_fullversion,
                            s_ailangpack, s_model_type});
        }

        return ret;
    }

    /**
     * @fn public static MatrixCursor buildEnabledCursor (ArrayList<VoiceEntry> langlist)
     * @brief create MatrixCursor object and append installed Language Pack VoiceEntry to MatrixCursor
     * @return MatrixCursor instance
     */
    public static MatrixCursor buildEnabledCursor (ArrayList<VoiceEntry> langlist) {
        // This layout is the one appendRows writes into. Query uses it for the enabled-list order,
        // appending disabled packs to the same cursor with enabled set to "false".
        MatrixCursor ret = new MatrixCursor(new String[]{
                "locale", "variant", "originVariant", "version", "gender", "name",
                "preload", "packageName", "multiSpeaker", "personaltts", "uid", "deeplink",
                "enabled", "trainStatus", "themeVoice", "versionName", "aiVoice", "modelType"});

        // Every row added here is marked enabled.
        appendRows(ret, langlist, true);

        return ret;
    }

    /**
     * @fn public static MatrixCursor buildInstalledCursor(ArrayList<VoiceEntry> langlist)
     * @brief create MatrixCursor object from a language list
     * @return MatrixCursor instance
     */
    public static MatrixCursor buildInstalledCursor(ArrayList<VoiceEntry> langlist) {
        // This 11-column layout is used only by the language-list order. Its column order differs
        // from the other builders, with modelType placed before aiVoice.
        MatrixCursor ret = new MatrixCursor(new String[]{
                "locale", "variant", "version", "name", "preload",
                "packageName", "bixbyVoice", "deeplink", "isInstalled", "modelType", "aiVoice"});

        // Every entry becomes a row, with no flag or validity filter.
        for (VoiceEntry info : langlist) {
            String s_locale = info.getLocaleCode();
            String s_variant = info.getVariant();
            String s_version = StringUtils.format("%s", info.versionCode);
            String s_name = info.name;
            String s_preload = info.isPreloaded() ? "true" : "false";
            String s_installedfrom = info.isPreloaded() ? "" : info.packageName;
            String s_bixbyvoice = info.hasFlag(1) ? "true" : "false";
            String s_deeplink = info.getDeeplink();
            // isInstalled is derived from the entry's state value through VoiceEntry.isInstalled
            // rather than from the package manager.
            String s_installed = VoiceEntry.isInstalled(info.state) ? "true" : "false";
            String s_model_type = VoiceDataNames.modelTypeName(info.modelType);
            String s_ailangpack = info.isAiVoice() ? "true" : " false";

            // Only entries with flag 14 and no name fall back to the locale's display language in
            // the default locale. For example, language "fr" shows as "French" on an English
            // device.
            if (info.hasFlag(14) && StringUtils.isEmpty(s_name)) {
                Locale proper = new Locale(info.language, info.country);
                s_name = proper.getDisplayLanguage();
            }

            ret.addRow(
                    new String[]{
                            s_locale, s_variant, s_version, s_name, s_preload,
                            s_installedfrom, s_bixbyvoice, s_deeplink, s_installed, s_model_type,
                            s_ailangpack
                    });
        }

        return ret;
    }

    /**
     * @fn public static ArrayList<VoiceEntry> findDisabledLangPackages (Context context, HashSet<String> supported)
     * @brief find disabled language pack installed
     * @details
     *  compose package names from supported_langs / supported_langs_legacy
     *  for each package
     *      if package installed and disabled,
     *          find LangPackage object from package name
     *          skip it if unknown or if its locale is not in the supported list
     *          create VoiceEntry and update version code, version name
     * @param context context instance
     * @param supported supported locale list (null accepts every locale)
     * @return ArrayList<VoiceEntry> which contains disabled language pack info
     */
    public static ArrayList<VoiceEntry> findDisabledLangPackages (Context context, HashSet<String> supported) {
        ArrayList<VoiceEntry> ret = new ArrayList<>();
        int ver;
        String vname;

        // Both resource arrays are concatenated. A code that appears in both is checked twice and
        // can yield two entries.
        ArrayList<String> supported_lang_list = new ArrayList<>();
        supported_lang_list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.supported_langs)));
        supported_lang_list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.supported_langs_legacy)));

        for (String code : supported_lang_list) {
            // Each code becomes a package name by appending it to a fixed prefix, and the same
            // prefix is used in collectLangEntries.
            String appname = "com.samsung.SMT.lang_" + code;
            try {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed. That exception is caught at the end of the loop, so missing packs are
                // skipped silently.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(appname, PackageManager.GET_META_DATA);
                // Only installed packages whose enabled flag is off are reported. Enabled ones are
                // left to the loaders.
                if (!info.enabled) {
                    LangPackage lp = LangRegistry.findByPackage (appname);
                    if (lp == null) { continue; }
                    // A null supported set accepts every locale. An empty set accepts none.
                    if (supported == null || supported.contains (lp.getLocale())) {
                        VoiceEntry disabled_entry = new VoiceEntry (lp, 7, appname);
                        // The version code and name are read from the installed package, because
                        // the entry built from LangPackage does not carry them.
                        ver = PackageCheck.getVersionCode(context, appname);
                        vname = PackageCheck.getVersionName(context, appname);

                        disabled_entry.versionCode = ver;
                        disabled_entry.versionName = vname;
                        ret.add(disabled_entry);
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {}
        }

        return ret;
    }

    /**
     * @fn public static ArrayList<VoiceEntry> collectLangEntries (Context context, HashMap<String, VoiceEntry> preloaded, HashSet<String> supported)
     * @brief list every known language pack, taking a copy of the loaded entry when one exists
     * @param context context instance
     * @param preloaded loaded entries keyed by package name
     * @param supported supported locale list (null accepts every locale)
     * @return language list
     */
    public static ArrayList<VoiceEntry> collectLangEntries (Context context, HashMap<String, VoiceEntry> preloaded, HashSet<String> supported) {
        ArrayList<VoiceEntry> ret = new ArrayList<>();

        // Candidates come from three resource arrays, which are later turned into package names
        // with the same prefix used in findDisabledLangPackages.
        ArrayList<String> candidates = new ArrayList<>();
        candidates.addAll(Arrays.asList(context.getResources().getStringArray(R.array.langpacks)));
        candidates.addAll(Arrays.asList(context.getResources().getStringArray(R.array.supported_langs)));
        candidates.addAll(Arrays.asList(context.getResources().getStringArray(R.array.supported_langs_legacy)));

        // The codes are rewritten in place, so every later lookup and the key into preloaded use
        // the full package name.
        for (int i=0; i<candidates.size(); i++) {
            candidates.set(i, "com.samsung.SMT.lang_" + candidates.get(i));
        }

        LangPackage p;
        VoiceEntry lpe;
        for (String pkg : candidates) {
            p = LangRegistry.findByPackage (pkg);
            if (p == null) {
                continue;
            }

            // Registry packs with UNKNOWN quality are excluded from the list.
            if (p.quality == Quality.UNKNOWN) {
                continue;
            }

            if (supported != null && !supported.contains (p.getLocale())) {
                continue;
            }

            // A pack that the loaders already produced is reported from its loaded entry. This
            // keeps its installed state, version and name instead of a catalog placeholder.
            if (preloaded.containsKey (pkg)) {
                VoiceEntry installed_lang = preloaded.get(pkg);
                VoiceEntry cloned_info = null;

                try {
                    // A clone is added so that the returned list does not hold the object stored
                    // in preloaded. If the clone fails, that pack is skipped rather than added.
                    cloned_info =  (VoiceEntry) installed_lang.clone();
                } catch (CloneNotSupportedException ignored) {}

                if (cloned_info == null) { continue; }
                ret.add(cloned_info);
                continue;
            }

            // Packs that were not loaded get a fresh entry built from the registry data, with
            // their source marked as NN.
            lpe = new VoiceEntry (p, 4, pkg);
            lpe.source = EntrySource.NN;

            // Flag 14 entries are named after the locale's display language, and others through
            // VoiceEntry.getDisplayName. An empty result keeps whatever name the constructor set.
            String nvn = lpe.hasFlag(14) ?
                    (new Locale(lpe.language, lpe.country)).getDisplayLanguage() :
                    VoiceEntry.getDisplayName(context, lpe);
            if (StringUtils.isNotEmpty (nvn)) {
                lpe.name = nvn;
            }
            // Packs whose engine key maps to the AI engine type get flag 1, which
            // buildInstalledCursor shows as bixbyVoice.
            if (PackageCheck.getInstance().getEngineType(p.getEngineKey()) == EngineType.AI) {
                lpe.addFlag(1);
            }
            ret.add (lpe);
        }
        return ret;
    }

    /**
     * @fn public boolean onCreate()
     * @brief create provider
     * @return boolean (default = false)
     */
    @Override
    public final boolean onCreate() {
        // Returns false without doing any setup, since the provider keeps no state to prepare.
        return false;
    }

    /**
     * @fn public Uri insert (Uri uri, ContentValues values)
     * @brief insert data to content provider
     * @param uri insert target uri
     * @param values content data
     * @return null
     */
    @Override
    public final Uri insert (Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Does nothing and reports 0 rows changed, so writes through this provider have no effect.
     */
    @Override
    public final int update (Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * @fn public String getType (Uri uri)
     * @brief gets content type
     * @param uri target content provider uri
     * @return null
     */
    @Override
    public final String getType (Uri uri) {
        return null;
    }

    /**
     * Does nothing and reports 0 rows deleted.
     */
    @Override
    public final int delete (Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * @fn public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
     * @brief query language pack data
     * @details
     *  projection[0] names the order (voice list, enabled list with disabled packs,
     *  ranked package check, language list or allowed package check).
     *  selection and selectionArgs are read according to the order.
     *
     * @param uri request uri
     * @param projection projection[0] is the order
     * @param selection order dependent argument
     * @param selectionArgs order dependent arguments
     * @param sortOrder not used
     * @return MatrixCursor instance contains query result
     */
    @Override
    @SuppressWarnings("unchecked")
    public final Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A missing projection means there is no order to read, so the query returns null.
        if (projection == null || projection.length == 0) { return null; }

        MatrixCursor ret = null;

        if (StringUtils.isEmpty(projection[0])) { return null; }
        // Order stays 0 when orderOf throws. The check below treats 0 as an invalid order and
        // returns null.
        int order = 0;
        try {
            order = VoiceDataNames.orderOf(projection[0]);
        } catch (Exception ignored) {}

        Context context = getContext();
        if (context == null) { Log2.error ("Invalid context."); return null; }
        if (order == 0) { Log2.error ("Invalid order : " + projection[0]); return null; }

        // The branches dispatch on OrderKind.ordinal(order). Ordinals 0 and 1 share the voice-list
        // path, and ordinals 2, 3 and 4 each have their own branch.
        if (OrderKind.ordinal(order) == 0 || OrderKind.ordinal(order) == 1) {
            HashMap<String, LangGroup> vload = null;
            int argtype;
            int callingUid;
            String callerPackage;
            String logarg2;
            String langs;

            try {
                if (OrderKind.ordinal(order) != 0 && OrderKind.ordinal(order) != 1) {
                    return ret;
                }

                vload = new HashMap<>();
                // a missing or unparsable selection falls back to source type 4
                if (StringUtils.isNotEmpty(selection)) {
                    try {
                        argtype = VoiceDataNames.sourceTypeOf(selection);
                    } catch (Exception e) {
                        argtype = 4;
                    }
                } else {
                    argtype = 4;
                }

                // Ordinal 3 runs all three loaders into the same map, 1 and 2 run one package
                // loader each, and 0 runs only the system loader. Any other value loads nothing,
                // which leaves the cursor empty.
                switch (OrderKind.ordinal(argtype)) {
                    case 3:
                        (new SystemLangLoader (context, vload)).load();
                        (new PackageLangLoader(context, vload, 0)).load();
                        (new PackageLangLoader(context, vload, 1)).load();
                        break;
                    case 1:
                        (new PackageLangLoader(context, vload, 0)).load();
                        break;
                    case 2:
                        (new PackageLangLoader(context, vload, 1)).load();
                        break;
                    case 0:
                        (new SystemLangLoader(context, vload)).load();
                        break;
                }

                // Each selection argument is resolved through the registry. Unknown codes are
                // dropped, so when every argument is unknown, supported is an empty set and no
                // entries match. Null or empty arguments leave supported null, which means every
                // locale.
                HashSet<String> supported = null;
                if (selectionArgs != null && selectionArgs.length > 0) {
                    supported = new HashSet<>();
                    for (String s : selectionArgs) {
                        LangPackage lang = LangRegistry.find(s, 2);
                        if (lang != null) {
                            supported.add(lang.getLocale());
                        }
                    }
                }

                // The loader map is keyed by locale, which is why the locale strings in supported
                // can be used to select groups directly.
                ArrayList<VoiceEntry> langlist = new ArrayList<>();
                if (supported != null) {
                    for (String codegen : supported) {
                        if (vload.containsKey(codegen)) {
                            langlist.addAll(vload.get(codegen).getEntries());
                        }
                    }
                } else {
                    for (LangGroup group : vload.values()) {
                        langlist.addAll(group.getEntries());
                    }
                }
                // The map is cleared once its entries have been copied into langlist.
                vload.clear();

                // For order 2 the enabled cursor is built. With argtype 2 or 4, disabled packs are
                // appended through the same row writer, marked false and filtered by the same
                // supported set.
                if (order == 2) {
                    ret = buildEnabledCursor(langlist);

                    if (argtype == 2 || argtype == 4) {
                        appendRows(ret, findDisabledLangPackages(context, supported), false);
                    }
                } else {
                    ret = buildVoiceCursor(langlist);
                }

                // The caller's uid and package are resolved only for the log line and do not
                // affect the result.
                callingUid = Binder.getCallingUid();
                callerPackage = PackageCheck.getNameForUid(context, callingUid);

                // The log shows "all" when no selection was given, and "null" for the locale
                // filter when no arguments were given.
                if (StringUtils.isNotEmpty(selection)) {
                    langs = selection;
                } else {
                    langs = "all";
                }
                if (supported != null) { logarg2 = supported.toString(); }
                else                   { logarg2 = "null";               }

                Log2.info(
                        "query [caller=%d/%s][%s][%s][%s] : %d",
                        callingUid, callerPackage, VoiceDataNames.orderName(order),
                        langs, logarg2,
                        ret.getCount());
            } catch (RuntimeException error) {
                // Runtime exceptions close any cursor already built and propagate. Checked
                // exceptions are swallowed, and whatever ret holds is returned.
                if (ret != null) ret.close();
                throw error;
            } catch (Exception ignored) {
            }
        } else if (OrderKind.ordinal(order) == 2) {
            // For this order, selection names a package, and the result says whether it is listed
            // in the ranked_pkgs resource array.
            boolean Allowed = false;
            String logarg2;

            try {
                // An empty selection builds no cursor, so the query returns null.
                if (StringUtils.isNotEmpty(selection)) {
                    HashSet<String> alwaysAllowed = new HashSet<>(
                            Arrays.asList(context.getResources().getStringArray(R.array.ranked_pkgs)));

                    if (alwaysAllowed.contains(selection)) {
                        Allowed = true;
                    }

                    // The single row echoes the package name with "true" or "false".
                    ret = new MatrixCursor(new String[]{"packageName", "allowed"});
                    logarg2 = Allowed ? "true" : "false";
                    ret.addRow(new String[]{selection, logarg2});
                }
            } catch (RuntimeException error) {
                if (ret != null) ret.close();
                throw error;
            } catch (Exception ignored) {
            }
        } else if (OrderKind.ordinal(order) == 3) {
            // This order lists every catalog pack, preferring loaded entries. It always uses the
            // system loader and package loader 0, whatever the selection says.
            HashSet<String> supported = null;

            try {
                HashMap<String, LangGroup> loader = new HashMap<>();
                (new SystemLangLoader(context, loader)).load();
                (new PackageLangLoader(context, loader, 0)).load();

                // Loaded entries are re-keyed by package name to match the lookups in
                // collectLangEntries. If two entries share a package, the later one overwrites the
                // earlier.
                HashMap<String, VoiceEntry> vload = new HashMap<>();
                for (LangGroup group : loader.values()) {
                    for (VoiceEntry entry : group.getEntries()) {
                        vload.put(entry.packageName, entry);
                    }
                }
                loader.clear();

                // The selection arguments are resolved to locales in the same way as in the
                // voice-list path, with the same empty-set versus null rule.
                if (selectionArgs != null && selectionArgs.length > 0) {
                    supported = new HashSet<>();
                    for (String s : selectionArgs) {
                        LangPackage lang = LangRegistry.find(s, 2);
                        if (lang != null) {
                            supported.add(lang.getLocale());
                        }
                    }
                }

                int callingUid = Binder.getCallingUid();
                String callerPackage = PackageCheck.getNameForUid(context, callingUid);

                // The catalog is merged with the loaded entries and turned into the 11-column
                // installed cursor.
                ArrayList<VoiceEntry> langlist = collectLangEntries(context, vload, supported);
                ret = buildInstalledCursor(langlist);

                String logarg2;
                if (supported != null) { logarg2 = supported.toString(); }
                else                   { logarg2 = "null";               }

                Log2.info(
                        "query [caller=%d/%s][%s][%s] : %d",
                        callingUid, callerPackage, VoiceDataNames.orderName(order),
                        logarg2,
                        ret.getCount());

                // The working collections are cleared after use. The cursor keeps its own rows.
                vload.clear();
                if (supported != null) {
                    supported.clear();
                }
            } catch (RuntimeException error) {
                if (ret != null) ret.close();
                throw error;
            } catch (Exception ignored) {
            }
        } else if (OrderKind.ordinal(order) == 4) {
            // Allowed collects a result code. Any value of 0 or more reports "true", so 1 and 2
            // are allowed, while -1, -3, -4, -5 and -6 all report "false".
            int Allowed = -1;
            String callerPackageName;

            if (StringUtils.isEmpty(selection)) {
                // no input arg
                Allowed = -1;
            } else if (selectionArgs == null || selectionArgs.length == 0) {
                // no selectionArgs
                Allowed = -5;
            } else if (selectionArgs[0] == null || !selectionArgs[0].equals(context.getPackageName())) {
                // selectionArgs[0] must be this package
                Allowed = -6;
            } else {
                // Packages in the demo_pkgs array get -3, which is reported as not allowed.
                HashSet<String> alwaysAllowed = new HashSet<>(
                        Arrays.asList(context.getResources().getStringArray(R.array.demo_pkgs)));
                if (alwaysAllowed.contains(selection)) {
                    Allowed = -3;
                } else {
                    int uid = Binder.getCallingUid();
                    // The system and phone uids are accepted with code 1 without any signature
                    // lookup.
                    if (uid == android.os.Process.SYSTEM_UID || uid == android.os.Process.PHONE_UID) {
                        // Allowed. SYSTEM_UID & PHONE_UID don't need to check signature
                        Allowed = 1;
                    } else {
                        callerPackageName = selection;
                        // Only a package of the calling uid itself is checked: another app can't borrow its signature.
                        String[] callerPackages = context.getPackageManager().getPackagesForUid(uid);
                        // The signature is only looked up when selection is one of the packages
                        // sharing the calling uid. For any other package it stays null and cannot
                        // match a key.
                        String callerPackageSignature = callerPackages != null && Arrays.asList(callerPackages).contains(callerPackageName)
                                ? PackageCheck.getSignatureHash(context, callerPackageName) : null;
                        // The accepted keys are the primary keys plus either the debug or the
                        // release set, chosen by SignatureKeys.DEBUG, together with one extra
                        // literal for the same build mode.
                        ArrayList<String> allowedSig = new ArrayList<>();
                        allowedSig.addAll(Arrays.asList(SignatureKeys.PRIMARY_KEYS));
                        allowedSig.addAll(Arrays.asList(SignatureKeys.DEBUG ? SignatureKeys.DEBUG_KEYS : SignatureKeys.RELEASE_KEYS));

                        if (SignatureKeys.DEBUG) {
                            allowedSig.add("NN8Oep8c8YkuRcBWtJc82BzPFIpAUNEa6krFpl+QCkI=");
                        } else {
                            allowedSig.add("yKLpvM9ZfC+23Ga+4pP8E/L8R+x3vGsrDVLBH1EZKrg=");
                        }
                        // A matching signature yields 2. Anything else is logged and yields -4.
                        if (allowedSig.contains(callerPackageSignature)) {
                            Allowed = 2;
                        } else {
                            Log2.info("%s is invalid package.", callerPackageName);
                            Allowed = -4;
                        }
                    }
                }
            }
            // The numeric code is logged even though the cursor exposes only true or false.
            Log2.info("[check_allowed_package] %s is %s. [%d]", selection, Allowed >= 0 ? "allowed" : "not allowed", Allowed);

            // This branch always returns a one-row cursor and never null, even for missing input.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"allowed"});
            matrixCursor.addRow(new String[] {Allowed >= 0 ? "true" : "false"});
            return matrixCursor;
        } else {
            // An order that parses but maps to an ordinal outside 0 to 4 is logged, and ret, still
            // null, is returned.
            Log2.error("Invalid order : " + projection[0]);
        }

        // Branches that swallowed a checked exception, or found nothing to build, return ret as it
        // stands, which may be null.
        return ret;
    }
}
