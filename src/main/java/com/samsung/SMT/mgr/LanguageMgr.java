/*
 * Keeps a process-wide catalogue of text-to-speech languages and voices and answers queries about
 * it. initLanguageData probes each language ID from the engine's support list, or the built-in
 * Language list when that is empty, for every voice type and number in the data and system
 * folders. It fills three shared lists: the probed IDs, the LanguageData entries with voices, and
 * LanguagePackInfo entries for packs that can be offered or updated. The getters, the cursor
 * queries and the Android Voice listing read those lists, and the variant saved per language in
 * shared preferences picks the default voice. init must run first because it sets the Context and
 * TtsEngines that later calls use; a rebuild happens only after setReloadLanguageData(true) and
 * then reloadLanguageData.
 */
package com.samsung.SMT.mgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.speech.tts.TtsEngines;
import android.speech.tts.Voice;

import com.samsung.SMT.data.SyncEntry;
import com.samsung.SMT.engine.SmtTTS;
import com.samsung.SMT.ref.Language;
import com.samsung.SMT.ref.Language.eLANGUAGE_STATE;
import com.samsung.SMT.ref.LanguageData;
import com.samsung.SMT.ref.LanguageData.VoiceInfo;
import com.samsung.SMT.ref.LanguageData.eENGINE_TYPE;
import com.samsung.SMT.ref.LanguageData.eGENDER;
import com.samsung.SMT.ref.LanguageData.eVOICE_TYPE;
import com.samsung.SMT.ref.LanguagePackInfo;
import com.samsung.SMT.util.CHelper;
import com.samsung.SMT.util.CHelper.eSHARED_PREFS;
import com.samsung.SMT.util.CLog;
import com.samsung.SMT.util.CLog.eLEVEL;
import com.samsung.SMT.util.CString;
import com.samsung.SMT.util.DebugHelper;
import com.samsung.SMT.util.DebugHelper.eLATENCY;
import com.samsung.SMT.util.LocaleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * Single shared instance obtained through get(). Most readers are synchronized on it, so a rebuild
 * in initLanguageData cannot interleave with a read of the lists.
 */
public class LanguageMgr
{
    /*******************************************************************************
     * Attributes.
     ******************************************************************************/
    private static volatile LanguageMgr     mInstance            = null;
    /**
     * Set once by init and null until then. getDefaultCountry, the package lookup in
     * initLanguageData and the downloadable_voice query depend on it.
     */
    private Context                         mContext             = null;
    /**
     * LanguageData entries for which isValid held after probing, in support-list order.
     * prepareLanguageData treats an empty vector as not built yet and builds it.
     */
    private Vector                          mVecLangData         = new Vector ();
    /**
     * Created in init; getDefaultCountry uses it to read the locale preferred for this package as
     * a TTS engine.
     */
    private TtsEngines                      mTTSEngines          = null;
    /**
     * LanguagePackInfo entries made while probing, both installed and not installed.
     * getDownloadableList hands out the same objects in a new list.
     */
    private ArrayList                       mDownloadableList    = new ArrayList ();
    /**
     * Language IDs probed by initLanguageData: the engine's list, or Language.SUPPORTED_LANGUAGES
     * when the engine gives none.
     */
    private ArrayList                       mSupportCheckList    = new ArrayList ();

    /**
     * Pending rebuild request, written by setReloadLanguageData.
     */
    private boolean                         mNeedReloadLanguageData = false;

    /*******************************************************************************
     * Singleton accessor.
     ******************************************************************************/
    public static LanguageMgr get()
    {
        // Double-checked creation: the unlocked test skips locking once the instance exists, and
        // the volatile field makes the constructed object visible to other threads.
        if (mInstance == null)
        {
            // The lock is a string literal, which Java interns, so every caller of get() locks the
            // same object.
            synchronized ("SamsungTTS")
            {
                // Checked again under the lock because another thread may have created the
                // instance between the first test and taking the lock.
                if (mInstance == null)
                {
                    mInstance = new LanguageMgr ();
                }
            }
        }
        return mInstance;
    }

    /*******************************************************************************
     * Implementation Method.
     ******************************************************************************/
    private synchronized boolean isLanguageSupport (String lang)
    {
        // Builds the list first if it is still empty.
        prepareLanguageData ();
        // The input is normalized to the ISO3 form before it is compared with getLangID.
        String orgIso3 = LocaleHelper.get ().normalizeLanguageIDToISO3 (lang);
        for (LanguageData langData : (Vector<LanguageData>) mVecLangData)
        {
            String targetIso3 = langData.getLangID ();
            // The first entry with an equal ID decides. The result is false when
            // supportOnlyDicVoice holds and true otherwise; no matching ID gives false.
            if (targetIso3.equals (orgIso3))
            {
                if (langData.supportOnlyDicVoice () == true)
                    return false;

                return true;
            }
        }

        return false;
    }

    /**
     * Called at the start of most synchronized readers. Because an empty vector means not built, a
     * build that found no valid language is repeated on every such call.
     */
    private void prepareLanguageData ()
    {
        // load language data lazily when nothing is loaded yet
        if (mVecLangData.size () == 0)
        {
            initLanguageData ();
        }
    }

    /*******************************************************************************
     * Public Method.
     ******************************************************************************/
    public void destroy ()
    {
    }

    /**
     * Reads the preference key langID + "-Variant Info" and parses it with
     * LanguageData.parseVoiceNum; returns 0 when nothing is saved.
     */
    public int getCurrentVoiceIndex (String langID)
    {
        String voiceInfo = CHelper.get ().getSPString (langID
                + "-Variant Info", "");
        if (CString.isNullorEmpty (voiceInfo) == true)
            return 0;

        return LanguageData.parseVoiceNum (voiceInfo);
    }

    /**
     * Reads the same preference as getCurrentVoiceIndex but parses the voice type. UNKNOWN means
     * nothing is saved, and callers use it as the signal to fall back to the first voice.
     */
    public LanguageData.eVOICE_TYPE getCurrentVoiceType (String langID)
    {
        String voiceInfo = CHelper.get ().getSPString (langID
                + "-Variant Info", "");
        if (CString.isNullorEmpty (voiceInfo) == true)
            return LanguageData.eVOICE_TYPE.UNKNOWN;

        return LanguageData.parseVoiceType (voiceInfo);
    }

    /**
     * The engine's preferred locale wins only when its ISO3 language equals the argument and some
     * loaded entry with that language has exactly its ISO3 country. Otherwise the first loaded
     * entry with the language supplies the country, and the result is "" when no entry has that
     * language.
     */
    public synchronized String getDefaultCountry (String language)
    {
        prepareLanguageData ();
        Locale prefLocal = mTTSEngines.getLocalePrefForEngine (mContext
                .getPackageName ());

        if (prefLocal != null)
        {
            try
            {
                // language
                {
                    // getISO3Language and getISO3Country throw MissingResourceException when a
                    // locale has no three-letter code. The catch below logs it, and the search
                    // falls through to the first-match loop.
                    if (prefLocal.getISO3Language ().equals (language))
                    {
                        Iterator it = mVecLangData.iterator ();
                        LanguageData langData = null;
                        while (it.hasNext ())
                        {
                            langData = (LanguageData) it.next ();
                            // Example: entries for the language with countries A and then B, and a
                            // preferred country B, return B even though A comes first.
                            if (langData.getLocale ().getLanguage ().equals (
                                    language) == true)
                            {
                                // country
                                if (langData.getLocale ().getCountry ().equals (
                                        prefLocal.getISO3Country ()) == true)
                                {
                                    CLog.d (CLog.eLEVEL.D,
                                            "getDefaultCountry() - return Pref. country = "
                                                    + prefLocal.getISO3Country ());
                                    return prefLocal.getISO3Country ();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace ();
                CLog.e ("Fail getDefaultCountry : " + e.getMessage ());
            }
        }

        // In the fallback, vector order decides, so the first entry built for the language
        // supplies its country.
        for (int i = 0; i < mVecLangData.size (); i++)
        {
            LanguageData langData = (LanguageData) mVecLangData.get (i);
            if (langData.getLocale ().getLanguage ().equals (language) == true)
            {
                return langData.getLocale ().getCountry ();
            }
        }
        return "";
    }

    /**
     * Returns the saved variant for the exact language and country as the type name plus a
     * two-digit number; a type named T with number 3 gives "T03". It returns "" when no entry
     * matches or when the entry has only supportOnlyDicVoice voices.
     */
    public synchronized String getDefaultVariant (String language, String country)
    {
        prepareLanguageData ();
        LanguageData.eVOICE_TYPE type = LanguageData.eVOICE_TYPE.UNKNOWN;
        int num = 0;

        for (int i = 0; i < mVecLangData.size (); i++)
        {
            LanguageData langData = (LanguageData) mVecLangData.get (i);

            if (langData.getLocale ().getLanguage ().equals (language) == true)
            {
                if (langData.getLocale ().getCountry ().equals (country) == true)
                {
                    // A supportOnlyDicVoice entry ends the search with UNKNOWN, which becomes the
                    // empty result.
                    if (langData.supportOnlyDicVoice () == true)
                    {
                        type = LanguageData.eVOICE_TYPE.UNKNOWN;
                        num = 0;
                        break;
                    }

                    String langId = langData.getLangID ();
                    // The type and number come from preferences. A saved type that the entry no
                    // longer has, or a number outside its range, is caught by isValidVoice below.
                    type = getCurrentVoiceType (langId);
                    if (type != LanguageData.eVOICE_TYPE.UNKNOWN)
                    {
                        num = langData.getVoiceNum (type,
                                getCurrentVoiceIndex (langId));
                    }

                    // On the repair path the entry's first voice is used and index 0 is forced
                    // into preferences. The preference key equal to the bare langId is also
                    // removed, so the next call reads a consistent choice.
                    if (type == LanguageData.eVOICE_TYPE.UNKNOWN
                            || langData.isValidVoice (type, num) == false)
                    {
                        type = langData.getVoiceType (0);
                        num = langData.getVoiceNum (type, 0);
                        setVoiceIndex (langData, 0, true);
                        CHelper.get ().removeSP (langId);
                    }
                    // Only the first entry with this language and country is considered.
                    break;
                }
            }
        }
        // %02d pads to at least two digits: 7 becomes "07", 12 stays "12" and 123 stays "123".
        return (type != LanguageData.eVOICE_TYPE.UNKNOWN ? type.name ()
                + CString.format ("%02d", num) : "");
    }

    /**
     * Each gender except DIC is tried in enum order. For a gender that has voices, the type comes
     * from its voice list and the number from the saved index, or from the first voice when the
     * saved index is past the end.
     */
    public synchronized String getDefaultVariant (String language,
            String country, LanguageData.eENGINE_TYPE engineType, LanguageData.eGENDER gender)
    {
        prepareLanguageData ();
        LanguageData.eVOICE_TYPE type = LanguageData.eVOICE_TYPE.UNKNOWN;
        int num = 0;

        // This loop does not stop after a match, so a later entry with the same language and
        // country would overwrite type and num.
        for (int i = 0; i < mVecLangData.size (); i++)
        {
            LanguageData langData = (LanguageData) mVecLangData.get (i);
            if (langData.getLocale ().getLanguage ().equals (language) == true)
            {
                if (langData.getLocale ().getCountry ().equals (country) == true)
                {
                    // the requested gender wins; otherwise the last gender
                    // having voices is used
                    for (LanguageData.eGENDER eGender : LanguageData.eGENDER.values ())
                    {
                        if (eGender == LanguageData.eGENDER.DIC)
                            continue;
                        Vector voiceInfos = langData.getVoice (engineType,
                                eGender);
                        if (voiceInfos == null || voiceInfos.size () <= 0)
                            continue;

                        type = langData.parseVoiceType (voiceInfos);
                        // The saved index is read per language, not per gender, so the same index
                        // is applied to every gender's voice list.
                        int lastSetIndex = getCurrentVoiceIndex (langData
                                .getLangID ());

                        // Example: with three voices, saved index 1 picks the second voice's
                        // number, and saved index 5 falls back to the first voice.
                        if (voiceInfos.size () > lastSetIndex)
                        {
                            num = ((LanguageData.VoiceInfo) voiceInfos
                                    .get (lastSetIndex)).getNum ();
                        } else
                        // saved index is out of range
                        {
                            num = ((LanguageData.VoiceInfo) voiceInfos.get (0))
                                    .getNum ();
                        }

                        if (eGender == gender) // found target gender. so break
                            break;
                    }
                }
            }
        }

        // When no gender had voices, type stays UNKNOWN and the result is "".
        return (type != LanguageData.eVOICE_TYPE.UNKNOWN ? type.name ()
                + CString.format ("%02d", num) : "");
    }

    /**
     * Returns a new list holding the same LanguagePackInfo objects. When stubCheckedOnly is false,
     * every pack is included. When it is true, only packs whose STUBLIST preference, keyed by
     * package name, holds something other than "0" are included, and each of those gets its stub
     * result from that value.
     */
    public synchronized ArrayList getDownloadableList (boolean stubCheckedOnly)
    {
        ArrayList list = new ArrayList ();
        if (stubCheckedOnly == false)
        {
            list.addAll (mDownloadableList);
        } else
        {
            //
            // check is stubbed.
            //
            for (LanguagePackInfo info : (ArrayList<LanguagePackInfo>) mDownloadableList)
            {
                // A missing key defaults to "0", so packs that were never checked are left out.
                String strIsStub = CHelper.get ().getSPString (CHelper.eSHARED_PREFS.STUBLIST,
                        info.getPackageName (), "0");
                if (CString.isNullorEmpty (strIsStub) == true
                        || strIsStub.equals ("0") == true)
                {
                    continue;
                }

                try
                {
                    // The stored value is used as an ordinal of eSTUB_RESULT. A non-numeric or
                    // out-of-range value throws, which is ignored, and the pack is still added
                    // with its stub result unchanged. setStubResult changes the shared object, so
                    // mDownloadableList sees the change too.
                    info.setStubResult (StubMgr.StubInfoBus.eSTUB_RESULT.values ()[Integer.parseInt (strIsStub)]);
                } catch (Exception e)
                {
                }

                list.add (info);
            }
        }

        return list;
    }

    /**
     * The variant string is split into voice number and voice type. The first entry with the exact
     * language and country that has a VoiceInfo for them returns its feature set.
     */
    public synchronized Set getFeatures (String language, String country,
            String variant)
    {
        Set set = new HashSet ();
        // A blank argument yields an empty set rather than an error.
        if (CString.isNullorEmpty (language) || CString.isNullorEmpty (country)
                || CString.isNullorEmpty (variant))
            return set;

        try
        {
            int voiceNum = LanguageData.parseVoiceNum (variant);
            LanguageData.eVOICE_TYPE voiceType = LanguageData.parseVoiceType (variant);

            // This reads mVecLangData without prepareLanguageData, so before the first build the
            // result is an empty set.
            for (LanguageData langData : (Vector<LanguageData>) mVecLangData)
            {
                if (language.equals (langData.getLocale ().getLanguage ())
                        && country
                                .equals (langData.getLocale ().getCountry ()) == true)
                {
                    // An entry without that voice does not end the search; later entries with the
                    // same locale are still tried.
                    LanguageData.VoiceInfo info = langData
                            .getVoiceInfo (voiceType, voiceNum);
                    if (info != null)
                    {
                        return info.getFeatures ();
                    }
                }
            }
        } catch (Exception e)
        {
            // Any exception is logged, and the empty set is returned.
            CLog.e ("getFeatures fail : " + e.getMessage ());
        }
        return set;
    }

    /**
     * Returns the IDs of all loaded languages except those where supportOnlyDicVoice holds, in
     * build order.
     */
    public synchronized ArrayList getInstalledList ()
    {
        prepareLanguageData ();
        ArrayList list = new ArrayList ();
        for (LanguageData data : (Vector<LanguageData>) mVecLangData)
        {
            if (data.supportOnlyDicVoice () == true)
                continue;

            list.add (data.getLangID ());
        }
        return list;
    }

    public synchronized LanguageData getLangData (int curIdx)
    {
        // Positional access. An index outside 0 to getLangDataSize() - 1 makes Vector.get throw
        // ArrayIndexOutOfBoundsException.
        return (LanguageData) mVecLangData.get (curIdx);
    }

    /**
     * Exact match on getLangID; returns null when there is none. The list is not built first, so
     * before the first build this returns null.
     */
    public synchronized LanguageData getLangData (String iso3LangID)
    {
        Iterator it = mVecLangData.iterator ();
        while (it.hasNext ())
        {
            LanguageData tmpLangData = (LanguageData) it.next ();
            if (tmpLangData.getLangID ().equals (iso3LangID) == true)
            {
                return tmpLangData;
            }
        }
        return null;
    }

    public synchronized LanguageData getLangData (String ISO3Language,
            String ISO3Country)
    {
        Iterator it = mVecLangData.iterator ();
        while (it.hasNext ())
        {
            LanguageData tmpLangData = (LanguageData) it.next ();

            // The ID is composed as language, hyphen, country and compared with getLangID.
            // Arguments L and C look for "L-C".
            String langId = CString.format ("%s-%s", ISO3Language, ISO3Country);
            if (tmpLangData.getLangID ().equals (langId) == true)
            {
                return tmpLangData;
            }
        }

        return null;
    }

    public synchronized int getLangDataSize ()
    {
        return mVecLangData.size ();
    }

    /**
     * Returns the folder of the given voice for the first entry with the exact language and
     * country. The system path is returned when no entry matches, and also when getLocation
     * throws, because lngPath then keeps its initial value.
     */
    public synchronized String getLngPath (String language, String country,
            LanguageData.eVOICE_TYPE type, int num)
    {
        String lngPath = CHelper.get ().SMT_SYSTEM_PATH ();
        int size = mVecLangData.size ();
        try
        {
            for (int i = 0; i < size; i++)
            {
                boolean isLangMatch = ((LanguageData) mVecLangData.get (i))
                        .getLocale ().getLanguage ().equals (language);
                boolean isCountryMatch = ((LanguageData) mVecLangData.get (i))
                        .getLocale ().getCountry ().equals (country);
                if (isLangMatch == true && isCountryMatch == true)
                {
                    lngPath = ((LanguageData) mVecLangData.get (i))
                            .getLocation (type, num);
                    break;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace ();
        }

        return lngPath;
    }

    /**
     * Builds one Android Voice per VoiceInfo of every voice type of every loaded entry, in entry
     * order and then enum order.
     */
    public synchronized List getVoices ()
    {
        ArrayList list = new ArrayList ();

        try
        {
            for (LanguageData data : (Vector<LanguageData>) mVecLangData)
            {
                for (LanguageData.eVOICE_TYPE engine : LanguageData.eVOICE_TYPE.values ())
                {
                    for (LanguageData.VoiceInfo info : (Vector<LanguageData.VoiceInfo>) data
                            .getVoice (engine))
                    {
                        String language = data.getLocale ().getLanguage ();
                        String country = data.getLocale ().getCountry ();
                        String voiceName = info.getTag ();
                        Locale locale = new Locale (language, country);
                        // Quality follows the Android Voice scale: 300 (QUALITY_NORMAL) by
                        // default, 400 (QUALITY_HIGH) for "MD" and 500 (QUALITY_VERY_HIGH) for
                        // "HD". Latency is always 300 (LATENCY_NORMAL).
                        int quality = 300;
                        if (info.getQuality ().equals ("MD") == true)
                        {
                            // UC voice is Mid-level
                            quality = 400;
                        } else if (info.getQuality ().equals ("HD") == true)
                        {
                            quality = 500;
                        }

                        int latency = 300;
                        // Voice types for which isServerVoice holds are flagged as needing a
                        // network connection.
                        boolean requiresNetworkConnection = LanguageData
                                .isServerVoice (engine);

                        list.add (new Voice (voiceName, locale, quality,
                                latency, requiresNetworkConnection, info
                                        .getFeatures ()));
                    }
                }
            }
        } catch (Exception e)
        {
            // An exception stops the build, but the voices added so far are still returned.
            CLog.e ("getVoices fail : %s", e.getMessage ());
            e.printStackTrace ();
        }

        return list;
    }

    /**
     * A pack of the downloadable list may be offered: the store checked it (its answer in the stub
     * list is not 0) and its voice is not in the system folder.
     */
    public boolean isValid (SyncEntry entry)
    {
        String stub = CHelper.get ().getSPString (CHelper.eSHARED_PREFS.STUBLIST, entry.getStubKey (), "0");
        // Besides a non-zero stub value, the voice tag must be exactly three characters long; any
        // other length is rejected before parsing.
        if (CString.isNullorEmpty (stub) || stub.equals ("0") || entry.getVoiceTag ().length () != 3)
        {
            return false;
        }
        // The language tag must split on "-" into exactly two parts, language then country. A tag
        // with one part or three parts is rejected.
        String[] locale = entry.getLanguageTag ().split ("-");
        LanguageData.eVOICE_TYPE type = LanguageData.parseVoiceType (entry.getVoiceTag ());
        if (locale.length != 2 || type == LanguageData.eVOICE_TYPE.UNKNOWN)
        {
            return false;
        }
        // Only the system folder is asked. Any answer other than SMT_LANGUAGE_SUPPORT returns
        // true.
        return SmtTTS.get ().isLanguageAvailable (CHelper.get ().SMT_SYSTEM_PATH (), locale[0], locale[1],
                type, LanguageData.parseVoiceNum (entry.getVoiceTag ())) != Language.SMT_LANGUAGE_SUPPORT;
    }

    /**
     * Only the first call has any effect, and later calls are ignored even with another Context.
     * CHelper and SmtTTS are initialized before initLanguageData because the build reads their
     * folder paths and probes through the engine.
     */
    public void init (Context context)
    {
        if (mContext == null)
        {
            mContext = context;
            mTTSEngines = new TtsEngines (mContext);
            CHelper.get ().init (mContext);
            SmtTTS.get ().init (mContext);
            initLanguageData ();
        }
    }

    /**
     * Rebuilds all three lists from scratch. LanguageData and LanguagePackInfo objects obtained
     * earlier are no longer held by these lists afterwards.
     */
    public synchronized void initLanguageData ()
    {
        mSupportCheckList.clear ();
        mVecLangData.clear ();
        mDownloadableList.clear ();

        // A null or empty engine list leaves the check list empty, which triggers the built-in
        // fallback below.
        ArrayList smtSupportList = SmtTTS.get ().getSupportList ();
        if (smtSupportList != null && smtSupportList.size () > 0)
        {
            mSupportCheckList.addAll (smtSupportList);
        }

        if (mSupportCheckList.size () == 0)
        {
            mSupportCheckList.addAll (Arrays
                    .asList (Language.SUPPORTED_LANGUAGES));
            CLog.e ("add default check list. [%d]", mSupportCheckList.size ());
        }

        String start = CString.format ("[%d]initLanguageData",
                mSupportCheckList.size ());
        DebugHelper.get ().latencyObserver (start, DebugHelper.eLATENCY.START);

        for (String langID : (ArrayList<String>) mSupportCheckList)
        {
            LanguageData langData = new LanguageData (langID);
            String ISO3Language = langData.getLocale ().getLanguage ();
            String ISO3Country = langData.getLocale ().getCountry ();
            LanguageData.eVOICE_TYPE[] types = LanguageData.eVOICE_TYPE.values ();

            // voice_type
            {
                for (LanguageData.eVOICE_TYPE type : types)
                {
                    // compose range
                    int voiceNumsMin;
                    int voiceNumsMax;
                    {
                        int supportInfo[] = null;
                        // Each voice type has its own inclusive number range, looked up by
                        // ordinal. A range of 1 to 3 probes the numbers 1, 2 and 3.
                        supportInfo = LanguageData.VOICE_SUPPORT_NUM[type
                                .ordinal ()];
                        voiceNumsMin = supportInfo[LanguageData.VOICE_NUM_MIN];
                        voiceNumsMax = supportInfo[LanguageData.VOICE_NUM_MAX];
                    }

                    // voice_index
                    for (int num = voiceNumsMin; num <= voiceNumsMax; num++)
                    {
                        // The defaults are errCode 10 and NOT_INSTALL. For a type where isSMTVoice
                        // is false they are never changed, so such types add no voice and no pack
                        // entry.
                        int errCode = 10;
                        Language.eLANGUAGE_STATE state = Language.eLANGUAGE_STATE.NOT_INSTALL;
                        int dbVersion = -1;
                        String dbName = "";
                        String localtedCheckDir = CHelper.get ().SMT_SYSTEM_PATH ();
                        String quality;

                        if (LanguageData.isSMTVoice (type) == true)
                        {
                            // check to DataPath
                            String smtDataPath = CHelper.get ().SMT_DATA_PATH ();
                            // The data folder is probed first, and its result code steers the rest
                            // of the work for this number.
                            errCode = SmtTTS.get ().isLanguageAvailable (
                                    smtDataPath, ISO3Language, ISO3Country,
                                    type, num);

                            // stop checking further numbers of this type
                            if (errCode == 10 || errCode == 12)
                            {
                                // Codes 10 and 12 end the loop for this type only; the next type
                                // starts again from its own minimum.
                                break;
                            }
                            // skip this number
                            if (errCode == 13)
                            {
                                // Code 13 moves on to the next number of the same type.
                                continue;
                            }

                            int dataVersion = -1;
                            // Only code 0 reads a data-folder DB. For any other code, such as 11,
                            // dataVersion stays -1.
                            if (errCode == 0)
                            {
                                dataVersion = SmtTTS.get ().loadDBVersion (
                                        smtDataPath, ISO3Language, ISO3Country,
                                        type, num);
                                dbName = SmtTTS.get ().loadDBName (smtDataPath,
                                        ISO3Language, ISO3Country, type, num);
                                state = Language.eLANGUAGE_STATE.SUPPORT_DOWNLOAD;
                            }

                            // compare DataPath / SystemPath and update DB info
                            localtedCheckDir = CHelper.get ().SMT_SYSTEM_PATH ();
                            // The system folder is probed the same way. When it also has the
                            // voice, one of the two DBs is chosen.
                            if (SmtTTS.get ().isLanguageAvailable (
                                    localtedCheckDir, ISO3Language, ISO3Country,
                                    type, num) == 0)
                            {
                                dbVersion = SmtTTS.get ().loadDBVersion (
                                        localtedCheckDir, ISO3Language,
                                        ISO3Country, type, num);

                                // The system copy wins when its version is known and at least the
                                // data version, or when the data folder had no usable DB (errCode
                                // not 0). For example, system 5 and data 7 keep the data folder
                                // with version 7 and SUPPORT_DOWNLOAD, while system 7 and data 7
                                // pick the system copy as SUPPORT_PRELOAD. Code 11 with a system
                                // copy becomes 0 here.
                                if ((dbVersion != -1 && dbVersion >= dataVersion)
                                        || errCode != 0)
                                {
                                    state = Language.eLANGUAGE_STATE.SUPPORT_PRELOAD;
                                    errCode = 0;
                                    dbName = SmtTTS.get ().loadDBName (
                                            localtedCheckDir, ISO3Language,
                                            ISO3Country, type, num);
                                }
                                else
                                {
                                    // data path holds the newer DB
                                    localtedCheckDir = smtDataPath;
                                    dbVersion = dataVersion;
                                }
                            }
                            else
                            {
                                // With no system copy, the data folder and its version are used.
                                // The version stays -1, and errCode stays non-zero, when the data
                                // folder had nothing.
                                localtedCheckDir = smtDataPath;
                                dbVersion = dataVersion;
                            }

                            // voice quality
                            if (LanguageData.isUCVoice (type) == true)
                            {
                                quality = "MD";
                            }
                            else
                            {
                                quality = "SD";
                            }

                            if (LanguageData.isONDEVICEVoice (type) == true)
                            {
                                quality = "HD";
                            }
                        }
                        else
                        {
                            // Types outside the engine get "SD", though with errCode still 10 no
                            // voice is added for them.
                            quality = "SD";
                        }

                        // change to proper android-voice-name
                        if (errCode == 0)
                        {
                            // A voice is registered only when a DB was found in one of the
                            // folders, using the folder, name and version chosen above.
                            String androidVoice = LocaleHelper.get ().composeVoiceTag (ISO3Language,
                                    ISO3Country, num, type);
                            langData.addVoice (type, androidVoice, num,
                                    localtedCheckDir, quality, dbName, dbVersion);
                        }

                        // UPDATE STATE
                        if ((errCode == 11
                                || state == Language.eLANGUAGE_STATE.SUPPORT_DOWNLOAD
                                || ((state == Language.eLANGUAGE_STATE.SUPPORT_PRELOAD) && dbVersion != -1))
                                && LanguageData.isServerVoice (type) == false
                                && LanguageData.isDICVoice (type) == false
                                && LanguageData.isPTTSVoice (type) == false)
                        {
                            try
                            {
                                String variant = LanguageData.parseVariant (
                                        type, num);
                                // The package name is this app's package, a dot, and the tag from
                                // composePackageTag for language, country and variant.
                                String targetPkgName = CString.format (
                                        "%s.%s",
                                        mContext.getPackageName (),
                                        LocaleHelper.get ().composePackageTag (
                                                langData.getLocale ()
                                                        .getLanguage (),
                                                ISO3Country, variant));
                                String source = langData.getLangID (); // #SMT_ISO3_LANG_COUNTRY
                                String setStub = "NA";
                                String dest = "samsungapps://productDetail/" + targetPkgName;
                                String detailUrl = "null";

                                LanguagePackInfo langpackinfo = null;
                                // Seven positional fields: package name, language ID, variant,
                                // stub marker "NA", store link, "0", and the text "null" as the
                                // detail URL.
                                langpackinfo = new LanguagePackInfo (new String[] {
                                        targetPkgName, source, variant, setStub,
                                        dest, "0", detailUrl });

                                PackageInfo pkgInfo = null;

                                // A data-folder DB without a readable version takes the installed
                                // package's versionCode. If that package is not installed,
                                // getPackageInfo throws NameNotFoundException and the catch below
                                // skips this pack.
                                if (state == Language.eLANGUAGE_STATE.SUPPORT_DOWNLOAD
                                        && dbVersion == -1)
                                {
                                    pkgInfo = mContext
                                            .getPackageManager ()
                                            .getPackageInfo (
                                                    langpackinfo.getPackageName (),
                                                    PackageManager.GET_META_DATA);
                                    dbVersion = pkgInfo.versionCode;
                                }

                                // errCode 0 means a voice was registered, so the pack is marked
                                // installed with its version. The code 11 case is recorded as not
                                // installed with version "0".
                                if (errCode == 0)
                                {
                                    langpackinfo.setInstalled (true);
                                    langpackinfo.setVersion (dbVersion);
                                }
                                else
                                {
                                    langpackinfo.setInstalled (false);
                                    langpackinfo
                                            .setVersion ("0");
                                }

                                langpackinfo.setInstallState (state);
                                mDownloadableList.add (langpackinfo);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace ();
                            }
                        }
                    }
                }
            }

            // Only entries for which isValid holds are kept. Pack entries made above stay in
            // mDownloadableList either way.
            if (langData.isValid () == true)
                mVecLangData.addElement (langData);
        }

        DebugHelper.get ().latencyObserver (start, DebugHelper.eLATENCY.END);
    }

    /**
     * The first checkLanguage result other than -1, 0 and -2 is returned at once. Otherwise the
     * last 0 or -2 seen wins, and -2 is returned when none was seen or the list is empty. Results
     * -1, 0, -1 give 0; results 0 then 5 give 5.
     */
    public synchronized int isLanguageAvailable (String ISO3Language,
            String ISO3Country, LanguageData.eVOICE_TYPE type, int num)
    {
        prepareLanguageData ();
        int ret = -2;
        int tmp = -1;
        for (int i = 0; i < mVecLangData.size (); i++)
        {
            tmp = ((LanguageData) mVecLangData.get (i)).checkLanguage (
                    ISO3Language, ISO3Country, type, num);
            if (tmp != -1
                    && tmp != 0
                    && tmp != -2)
            {
                ret = tmp;
                break;
            }

            if (tmp == 0
                    || tmp == -2)
                ret = tmp;
        }

        return ret;
    }

    /**
     * Returns null when the query's parameters are invalid, when default_language finds no entry,
     * or when an exception occurs before a cursor is made.
     */
    public synchronized MatrixCursor queryLanguageInfo (
            LanguageMgr.eQUERY_ORDER queryOrder, String queryLang)
    {
        MatrixCursor cursor = null;

        CLog.d (CLog.eLEVEL.D, "queryLanguageInfo : order[%s]", queryOrder.name ());
        try
        {
            switch (queryOrder)
            {
            case supported_language:
            {
                String[] clumn = new String[] { LanguageMgr.eQUERY_ORDER.supported_language
                        .name () };
                cursor = new MatrixCursor (clumn);

                // The row set is the union of language codes from stub-checked packs and the
                // loaded languages where supportOnlyDicVoice is false. The HashSet drops
                // duplicates, so row order is not defined.
                ArrayList list = new ArrayList ();
                for (LanguagePackInfo info : (ArrayList<LanguagePackInfo>) getDownloadableList (true))
                {
                    list.add (info.getLanguageCode ());
                }

                for (LanguageData data : (Vector<LanguageData>) mVecLangData)
                {
                    if (data.supportOnlyDicVoice () == true)
                        continue;

                    list.add (data.getLangID ());
                }

                // for duplicate removal
                HashSet<String> uniqueID = new HashSet<String> (list);
                Iterator it = uniqueID.iterator ();
                if (it != null)
                {
                    while (it.hasNext ())
                    {
                        cursor.addRow (new String[] { (String) it.next () });
                    }
                }
                break;
            }
            case installed_language:
            {
                String[] clumn = new String[] { LanguageMgr.eQUERY_ORDER.installed_language
                        .name () };
                cursor = new MatrixCursor (clumn);

                // Applies the same rule as getInstalledList, with one row per ID.
                for (LanguageData data : (Vector<LanguageData>) mVecLangData)
                {
                    if (data.supportOnlyDicVoice () == true)
                        continue;

                    cursor.addRow (new String[] { data.getLangID () });
                }
                break;
            }
            case flagship_voice:
            {
                // check param.
                if (CString.isValid (queryLang) == false)
                    break;

                // The query tag is normalized and then split into language and country. If either
                // part is missing, the cursor stays null.
                String config_lang = LocaleHelper.get ()
                        .normalizeLanguageIDToISO3 (queryLang);
                String language = LanguageData.parseLanguage (config_lang);
                String country = LanguageData.parseCountry (config_lang);

                if (CString.isValid (language) == false)
                    break;
                if (CString.isValid (country) == false)
                    break;

                String[] column = new String[] {
                        LanguageMgr.eQUERY_VOICE_INFO.variant.name (),
                        LanguageMgr.eQUERY_VOICE_INFO.gender.name (),
                        LanguageMgr.eQUERY_VOICE_INFO.deeplink.name (),
                        LanguageMgr.eQUERY_VOICE_INFO.pairedVariant.name () };
                cursor = new MatrixCursor (column);

                // get variant.
                String variant = SmtTTS.get ().getFlagshipVoice (language,
                        country);

                // The engine's flagship variant gives the voice type, and that type decides
                // gender: "female", "male", or "NA" when it is neither.
                LanguageData.eVOICE_TYPE type = LanguageData.parseVoiceType (variant);

                String pairedVariant = LanguageData.voiceMatcher (config_lang,
                        variant);

                // get gender.
                String gender = "NA";
                if (LanguageData.isFemaleVoice (type) == true)
                    gender = "female";
                else if (LanguageData.isMaleVoice (type) == true)
                    gender = "male";

                // check in downloadable list.
                ArrayList stub_List = getDownloadableList (false);
                // The deeplink is the market URI of the first pack with the same language code and
                // variant that is not installed; otherwise it is "NA".
                String deeplink = "NA";
                for (LanguagePackInfo info : (ArrayList<LanguagePackInfo>) stub_List)
                {
                    if (info.getLanguageCode ().equals (config_lang) == true
                            && info.getVariant ().equals (variant) == true
                            && info.isInstalled () == false)
                    {
                        deeplink = info.getMarketUri ();
                        break;
                    }
                }

                CLog.d (CLog.eLEVEL.D,
                        "queryLanguageInfo : [locale=%s][variant=%s][gender=%s][deeplink=%s][pairedVariant=%s]",
                        config_lang, variant, gender, deeplink, pairedVariant);

                // Exactly one row is written for this query.
                cursor.addRow (new String[] { variant, gender, deeplink,
                        pairedVariant });
                break;
            }
            case downloadable_voice:
            {
                String[] column = new String[] {
                        LanguageMgr.eQUERY_VOICE_INFO.locale.name (),
                        LanguageMgr.eQUERY_VOICE_INFO.variant.name (),
                        LanguageMgr.eQUERY_VOICE_INFO.gender.name (),
                        LanguageMgr.eQUERY_VOICE_INFO.deeplink.name (),
                        LanguageMgr.eQUERY_VOICE_INFO.pairedVariant.name () };
                cursor = new MatrixCursor (column);

                // Packs already stub-checked are preferred. When there are none, all packs are
                // listed and StubMgr.syncLanguage is called.
                ArrayList stub_List = getDownloadableList (true);

                if (stub_List.size () == 0)
                {
                    CLog.d ("Stub was not checked.");
                    stub_List = getDownloadableList (false);
                    StubMgr.get ().syncLanguage (mContext);
                }

                for (LanguagePackInfo info : (ArrayList<LanguagePackInfo>) stub_List)
                {
                    // Installed packs are skipped. Each remaining pack gives one row with its
                    // locale, variant, gender, market link and paired variant.
                    if (info.isInstalled () == true)
                        continue;

                    String languageCode = info.getLanguageCode ();
                    String variant = info.getVariant ();
                    String deeplink = info.getMarketUri ();
                    LanguageData.eVOICE_TYPE type = LanguageData.parseVoiceType (variant);
                    String pairedVariant = LanguageData.voiceMatcher (
                            languageCode, variant);
                    String gender = "NA";
                    if (LanguageData.isFemaleVoice (type) == true)
                        gender = "female";
                    else if (LanguageData.isMaleVoice (type) == true)
                        gender = "male";

                    CLog.d (CLog.eLEVEL.D,
                            "queryLanguageInfo : [%s-%s][gender=%s][deeplink=%s][pairedVariant=%s]",
                            languageCode, variant, gender, deeplink,
                            pairedVariant);
                    cursor.addRow (new String[] { languageCode, variant,
                            gender, deeplink, pairedVariant });
                }
                break;
            }
            case default_language:
            {
                // Empty input leaves the cursor null.
                if (CString.isNullorEmpty (queryLang) == true)
                    break;

                String config_lang = LocaleHelper.get ()
                        .normalizeLanguageIDToISO3 (queryLang);
                boolean found = false;
                for (LanguageData data : (Vector<LanguageData>) mVecLangData)
                {
                    if (data.getLangID ().equals (config_lang) == false)
                        continue;

                    // The saved choice comes from preferences. UNKNOWN falls back to the entry's
                    // first voice type with index 0.
                    LanguageData.eVOICE_TYPE type = getCurrentVoiceType (config_lang);
                    int index = getCurrentVoiceIndex (config_lang);
                    if (type == LanguageData.eVOICE_TYPE.UNKNOWN)
                    {
                        type = data.getVoiceType (0);
                        index = 0;
                    }

                    String gender = "NA";
                    // Index, quality and the variant number are all read from the entry for the
                    // chosen type and index; number 4 gives the type name followed by "04".
                    String voiceIndex = Integer.toString (data
                            .getVoiceIndexOfLanguage (type, index));
                    String quality = data.getQualityByIndex (type, index);
                    String requiresNetwork = LanguageData
                            .isServerVoice (type) ? "true" : "false";
                    String variant = type.name ()
                            + CString.format ("%02d",
                                    data.getVoiceNum (type, index));
                    String pairedVariant = LanguageData.voiceMatcher (
                            config_lang, variant);

                    if (LanguageData.isFemaleVoice (type) == true)
                        gender = "female";
                    else if (LanguageData.isMaleVoice (type) == true)
                        gender = "male";

                    String debugString = "queryLanguageInfo : [locale=%s][name=%s][gender=%s][index=%s][quality=%s][requiresNetwork=%s][variant=%s][pairedVariant=%s]";
                    CLog.d (CLog.eLEVEL.D, debugString, config_lang, "NA", gender,
                            voiceIndex, quality, requiresNetwork, variant,
                            pairedVariant);

                    // Only the first entry with the normalized ID produces a row, and the cursor
                    // is created only here.
                    found = true;
                    String[] columnNames = new String[] {
                            LanguageMgr.eQUERY_VOICE_INFO.name.name (),
                            LanguageMgr.eQUERY_VOICE_INFO.gender.name (),
                            LanguageMgr.eQUERY_VOICE_INFO.index.name (),
                            LanguageMgr.eQUERY_VOICE_INFO.quality.name (),
                            LanguageMgr.eQUERY_VOICE_INFO.requiresNetwork.name (),
                            LanguageMgr.eQUERY_VOICE_INFO.variant.name (),
                            LanguageMgr.eQUERY_VOICE_INFO.pairedVariant.name () };
                    cursor = new MatrixCursor (columnNames);

                    String[] data_row = new String[] { "NA", gender,
                            voiceIndex, quality, requiresNetwork, variant,
                            pairedVariant };

                    cursor.addRow (data_row);
                    break;
                }

                if (found == false)
                    cursor = null;
                break;
            }
            default:
                break;
            }
        } catch (Exception e)
        {
            // Exceptions are printed, and the cursor built so far is returned, which may be null
            // or only partly filled.
            e.printStackTrace ();
        }

        return cursor;
    }

    public boolean reloadLanguageData ()
    {
        boolean result = false;
        // A rebuild happens only after setReloadLanguageData(true). The flag is cleared as the
        // rebuild starts, so a request made while it runs is kept for the next call.
        if (mNeedReloadLanguageData == true)
        {
            CLog.d (CLog.eLEVEL.D, "Reload languageData.");
            mNeedReloadLanguageData = false;
            initLanguageData();
            result = true;
        }

        return result;
    }

    /**
     * Only records the request; nothing is rebuilt until reloadLanguageData runs.
     */
    public void setReloadLanguageData (boolean set)
    {
        mNeedReloadLanguageData = set;
    }

    /**
     * Writes the index through CHelper only when forced or when no variant info is saved for the
     * language yet, so an existing saved choice survives unforced calls.
     */
    public void setVoiceIndex (LanguageData langData, int voice_index,
            boolean force)
    {
        String voiceType = CHelper.get ()
                .getSPString (
                        langData.getLangID () + "-Variant Info", "");

        if (force == true || CString.isNullorEmpty (voiceType) == true)
        {
            CHelper.get ().setVoiceIndex (langData, voice_index);
        }
    }

    /**
     * Query kinds accepted by queryLanguageInfo. For installed_language and supported_language,
     * the constant's name is also the single column name.
     */
    public enum eQUERY_ORDER
    {
        installed_language, supported_language, downloadable_voice, default_language, flagship_voice
    }

    /**
     * The constant names are used verbatim as cursor column names, so renaming one changes the
     * columns that clients read.
     */
    public enum eQUERY_VOICE_INFO
    {
        locale, name, gender, index, quality, requiresNetwork, variant, pairedVariant, deeplink, version
    }
}
