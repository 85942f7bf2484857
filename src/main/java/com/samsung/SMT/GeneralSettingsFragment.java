/*
 * Builds the voice settings screen: a list of voice effects, a licences entry, and one list per
 * language whose entries are only the voices whose data files were found. On creation it calls
 * isDataInstalled for each language. That method checks that every file of a voice exists in the
 * external-storage folder first and in the system folder second, and records each voice's location
 * in a static field. Those locations are committed to the named preference file, read back into
 * instance fields, and decide which language lists are added and which entries they hold. A
 * voice-effect change is committed at once, while variant choices stay in fields until onDestroy
 * writes them. The static probe, the location getters and setters and isLanguageSupported need no
 * fragment instance, and every caller shares the static location fields.
 */
package com.samsung.SMT;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.samsung.SMT.gui.Notice;
import com.samsung.SMT.util.CHelper;

import java.io.File;
import java.util.Locale;

/**
 * A preference screen that is also its own change and click listener. Change events from every
 * list it registers come back to onPreferenceChange, which tells them apart by key. A click on any
 * preference that registers it opens the notice screen.
 */
public class GeneralSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    /**
     * Name of the preference file the fragment is bound to in onCreate; every key read or written
     * below lives in this file.
     */
    static final String SHARED_PREFS_NAME = "SamsungTTSSettings";
    static final String SPECTRUM_VALUE = "Spectrum Value";
    /**
     * Same string as CHelper.SETTING_VOICEEFFECTS. The stored int is one of the SMT_VOICEEFFECTS
     * codes; when the key is absent it reads back as -1 in this class.
     */
    static final String VOICE_EFFECTS_INDEX = CHelper.SETTING_VOICEEFFECTS;
    /**
     * Keys for where each voice's files were found; each value is one of the DATA_EXISTS codes.
     * onCreate rewrites all ten keys from a fresh file probe every time the screen is created.
     */
    static final String KOR_KOR_F01_DATA_PATH = "kor-KOR-f01 Data Path";
    static final String KOR_KOR_M01_DATA_PATH = "kor-KOR-m01 Data Path";
    /**
     * Keys for the chosen variant of each language. The value is the variant number (0 for f01, 1
     * for the Korean m01), not the position of the entry in the displayed list.
     */
    static final String KOR_KOR_VARIANT_INDEX = "kor-KOR Variant Index";
    static final String ENG_USA_F01_DATA_PATH = "eng-USA-f01 Data Path";
    static final String ENG_USA_D01_DATA_PATH = "eng-USA-d01 Data Path";
    static final String ENG_USA_VARIANT_INDEX = "eng-USA Variant Index";
    static final String ZHO_CHN_F01_DATA_PATH = "zho-CHN-f01 Data Path";
    static final String ZHO_CHN_VARIANT_INDEX = "zho-CHN Variant Index";
    static final String SPA_ESP_F01_DATA_PATH = "spa-ESP-f01 Data Path";
    static final String SPA_ESP_VARIANT_INDEX = "spa-ESP Variant Index";
    static final String DEU_DEU_F01_DATA_PATH = "deu-DEU-f01 Data Path";
    static final String DEU_DEU_VARIANT_INDEX = "deu-DEU Variant Index";
    static final String FRA_FRA_F01_DATA_PATH = "fra-FRA-f01 Data Path";
    static final String FRA_FRA_VARIANT_INDEX = "fra-FRA Variant Index";
    static final String ENG_GBR_F01_DATA_PATH = "eng-GBR-f01 Data Path";
    static final String ENG_GBR_VARIANT_INDEX = "eng-GBR Variant Index";
    static final String ITA_ITA_F01_DATA_PATH = "ita-ITA-f01 Data Path";
    static final String ITA_ITA_VARIANT_INDEX = "ita-ITA Variant Index";
    static final String TAG = "Samsung TTS";
    /**
     * Fixed folder that isDataInstalled searches second. The trailing slash lets
     * isFileExistsInSystemArea append a bare file name.
     */
    static final String SMT_SYSTEM_PATH = "/system/tts/lang_SMT/";
    /**
     * External-storage folder that isDataInstalled searches first. It is computed once, when the
     * class loads, from the storage directory path plus "/SMT/". Example: with a storage root of
     * /sdcard, the Italian .qs file is looked for at /sdcard/SMT/smt_it_IT_f01.qs.
     */
    static final String SMT_DATA_PATH = Environment.getExternalStorageDirectory() + "/SMT/";
    /**
     * Tags accepted by isLanguageSupported, matched exactly and case-sensitively: a bare language,
     * a language-country pair and a full language-country-voice tag. Plain "eng" appears only
     * once, in the US English group, and British English has no bare entry of its own.
     */
    static final String[] SUPPORTED_LANGUAGES = {"eng", "eng-USA", "eng-USA-f01", "eng-USA-d01",  // English (US)
                                                 "fra", "fra-FRA", "fra-FRA-f01",                 // French
                                                 "ita", "ita-ITA", "ita-ITA-f01",                 // Italian
                                                 "deu", "deu-DEU", "deu-DEU-f01",                 // German
                                                 "spa", "spa-ESP", "spa-ESP-f01",                 // Spanish
                                                 "eng-GBR", "eng-GBR-f01",                        // English (GB)
                                                 "kor", "kor-KOR", "kor-KOR-f01", "kor-KOR-m01",  // Korean
                                                 "zho", "zho-CHN", "zho-CHN-f01"                  // Chinese

    };

    /**
     * Spectrum range; the default is the midpoint, (0.22 + 0.62) / 2 = 0.42.
     */
    static final float SMT_SPECTRUM_MIN = 0.22f;
    static final float SMT_SPECTRUM_DEF = 0.42f;
    static final float SMT_SPECTRUM_MAX = 0.62f;

    /**
     * Voice effect codes. Each code is also used as a position in R.array.voice_effects_entries
     * and in the voice effect list, so that array must list its seven names in this order.
     */
    static final int SMT_VOICEEFFECTS_NORMAL = 0;
    static final int SMT_VOICEEFFECTS_DEEP = 1;
    static final int SMT_VOICEEFFECTS_HIGH = 2;
    static final int SMT_VOICEEFFECTS_THIN = 3;
    static final int SMT_VOICEEFFECTS_THICK = 4;
    static final int SMT_VOICEEFFECTS_ROBOT = 5;
    static final int SMT_VOICEEFFECTS_HELIUM_GAS = 6;

    /**
     * Where a voice's files were found. DATA_EXISTS_IN_NOWHERE is -1, which keeps it apart from
     * the -2 that onCreate uses to detect a key missing from the preference file.
     */
    static final int DATA_EXISTS_IN_SYSTEM_AREA = 0;
    static final int DATA_EXISTS_IN_STORAGE_AREA = 1;
    static final int DATA_EXISTS_IN_NOWHERE = -1;

    /**
     * One numeric code per voice. They run in a different order from the file table below: English
     * comes first here, Korean first there. So SMT_LANGUAGE_KOR_KOR_F01 is 2, while the Korean f01
     * files start at offset 0.
     */
    static final int SMT_LANGUAGE_ENG_USA_F01 = 0;
    static final int SMT_LANGUAGE_ENG_USA_D01 = 1;
    static final int SMT_LANGUAGE_KOR_KOR_F01 = 2;
    static final int SMT_LANGUAGE_KOR_KOR_M01 = 3;
    static final int SMT_LANGUAGE_ZHO_CHN_F01 = 4;
    static final int SMT_LANGUAGE_SPA_ESP_F01 = 5;
    static final int SMT_LANGUAGE_DEU_DEU_F01 = 6;
    static final int SMT_LANGUAGE_FRA_FRA_F01 = 7;
    static final int SMT_LANGUAGE_ENG_GBR_F01 = 8;
    static final int SMT_LANGUAGE_ITA_ITA_F01 = 9;

    /**
     * Number of voices each language can offer. Korean's 2 matches the two-slot availability array
     * built in onCreate; each other language matches a one-slot array.
     */
    static final int KOR_KOR_TOTAL_AVAILABLE_VARIANTS_COUNT = 2;
    static final int ENG_USA_TOTAL_AVAILABLE_VARIANTS_COUNT = 1;
    static final int ZHO_CHN_TOTAL_AVAILABLE_VARIANTS_COUNT = 1;
    static final int SPA_ESP_TOTAL_AVAILABLE_VARIANTS_COUNT = 1;
    static final int DEU_DEU_TOTAL_AVAILABLE_VARIANTS_COUNT = 1;
    static final int FRA_FRA_TOTAL_AVAILABLE_VARIANTS_COUNT = 1;
    static final int ENG_GBR_TOTAL_AVAILABLE_VARIANTS_COUNT = 1;
    static final int ITA_ITA_TOTAL_AVAILABLE_VARIANTS_COUNT = 1;

    /**
     * Offsets into szVoiceDataFiles; each is the previous start plus the previous voice's file
     * count. Worked out: Korean f01 0, Korean m01 5, US English f01 10, d01 15, Chinese 20,
     * Spanish 26, German 31, French 36, British English 41, Italian 46. These match the numbers
     * written beside the table.
     */
    static final int START_INDEX_OF_KOR_KOR_F01_DATA = 0;       // Inclusive
    static final int START_INDEX_OF_KOR_KOR_M01_DATA = START_INDEX_OF_KOR_KOR_F01_DATA + 5;
    static final int START_INDEX_OF_ENG_USA_F01_DATA = START_INDEX_OF_KOR_KOR_M01_DATA + 5;
    static final int START_INDEX_OF_ENG_USA_D01_DATA = START_INDEX_OF_ENG_USA_F01_DATA + 5;
    static final int START_INDEX_OF_ZHO_CHN_F01_DATA = START_INDEX_OF_ENG_USA_D01_DATA + 5;
    /**
     * Adds 6 rather than 5 because the Chinese voice has six files (20 to 25). Only the Chinese
     * branches of isDataInstalled check offsets +0 through +5.
     */
    static final int START_INDEX_OF_SPA_ESP_F01_DATA = START_INDEX_OF_ZHO_CHN_F01_DATA + 6;
    static final int START_INDEX_OF_DEU_DEU_F01_DATA = START_INDEX_OF_SPA_ESP_F01_DATA + 5;
    static final int START_INDEX_OF_FRA_FRA_F01_DATA = START_INDEX_OF_DEU_DEU_F01_DATA + 5;
    static final int START_INDEX_OF_ENG_GBR_F01_DATA = START_INDEX_OF_FRA_FRA_F01_DATA + 5;
    static final int START_INDEX_OF_ITA_ITA_F01_DATA = START_INDEX_OF_ENG_GBR_F01_DATA + 5;

    /**
     * File names grouped per voice, in the order the START_INDEX constants assume. The last name
     * of each group belongs to the language rather than the voice, so smt_ko_KR.lng appears twice
     * (04 and 09) and is required for both Korean voices. Inserting or removing a name shifts
     * every later start index, so the offsets above must change with it.
     */
    static final String[] szVoiceDataFiles = {
            // Korean
             "smt_ko_KR_f01.qs",         // 00
             "smt_ko_KR_f01.cfg",        // 01
             "smt_ko_KR_f01.dt",         // 02
             "smt_ko_KR_f01.am",         // 03
             "smt_ko_KR.lng",            // 04
            // Korean (Male)
             "smt_ko_KR_m01.qs",         // 05
             "smt_ko_KR_m01.cfg",        // 06
             "smt_ko_KR_m01.dt",         // 07
             "smt_ko_KR_m01.am",         // 08
             "smt_ko_KR.lng",            // 09
            // English (US)
             "smt_en_US_f01.qs",         // 10
             "smt_en_US_f01.cfg",        // 11
             "smt_en_US_f01.dt",         // 12
             "smt_en_US_f01.am",         // 13
             "smt_en_US.lng",            // 14
            // English (US), d01 variant
             "smt_en_US_dict_f01.qs",    // 15
             "smt_en_US_dict_f01.cfg",   // 16
             "smt_en_US_dict_f01.dt",    // 17
             "smt_en_US_dict_f01.am",    // 18
             "smt_en_US_dict.lng",       // 19
            // Mandarin Chinese
             "smt_zh_CN_f01.qs",         // 20
             "smt_zh_CN_f01.cfg",        // 21
             "smt_zh_CN_f01.dt",         // 22
             "smt_zh_CN_f01.am",         // 23
             "smt_zh_CN.pb",             // 24
             "smt_zh_CN.cart",           // 25
            // Spanish
             "smt_es_ES_f01.qs",         // 26
             "smt_es_ES_f01.cfg",        // 27
             "smt_es_ES_f01.dt",         // 28
             "smt_es_ES_f01.am",         // 29
             "smt_es_ES.dic",            // 30
            // German
             "smt_de_DE_f01.qs",         // 31
             "smt_de_DE_f01.cfg",        // 32
             "smt_de_DE_f01.dt",         // 33
             "smt_de_DE_f01.am",         // 34
             "smt_de_DE.dic",            // 35
            // French
             "smt_fr_FR_f01.qs",         // 36
             "smt_fr_FR_f01.cfg",        // 37
             "smt_fr_FR_f01.dt",         // 38
             "smt_fr_FR_f01.am",         // 39
             "smt_fr_FR.dic",            // 40
            // English (United Kingdom)
             "smt_en_GB_f01.qs",         // 41
             "smt_en_GB_f01.cfg",        // 42
             "smt_en_GB_f01.dt",         // 43
             "smt_en_GB_f01.am",         // 44
             "smt_en_GB.lng",            // 45
            // Italian
             "smt_it_IT_f01.qs",         // 46
             "smt_it_IT_f01.cfg",        // 47
             "smt_it_IT_f01.dt",         // 48
             "smt_it_IT_f01.am",         // 49
             "smt_it_IT.lng",            // 50
    };

	/**
	 * Current voice effect code. onCreate and onResume load it from preferences,
	 * onPreferenceChange replaces it, and onDestroy writes it back.
	 */
	private volatile int m_iVoiceEffectsIndex = 0;
	
	/**
	 * Per-voice locations written by isDataInstalled or the setters and read by the getters. Being
	 * static, they are shared by every fragment instance and every static caller. Being volatile,
	 * a write on one thread is seen by reads on others. Each starts as DATA_EXISTS_IN_NOWHERE
	 * until it is first probed or set.
	 */
	private volatile static int m_iDataPathOfkorKORf01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfkorKORm01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfengUSAf01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfengUSAd01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfzhoCHNf01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfspaESPf01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfdeuDEUf01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOffraFRAf01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfengGBRf01  = DATA_EXISTS_IN_NOWHERE;
	private volatile static int m_iDataPathOfitaITAf01  = DATA_EXISTS_IN_NOWHERE;

	
	/**
	 * Bound in onCreate to the file named by SHARED_PREFS_NAME. onDestroy and onPreferenceChange
	 * use it without a null check, so they depend on onCreate having run first.
	 */
	private SharedPreferences   m_oSharedPrefs = null;
	/**
	 * The licences entry, found by key in the inflated resource; clicking it starts the Notice
	 * activity.
	 */
	private Preference          m_prefOpenSourceLicenses = null;
	/**
	 * The voice effect list. Its selected position and summary are kept in step with
	 * m_iVoiceEffectsIndex.
	 */
	private ListPreference      m_prefVoiceEffects = null;
	// Languages
    private ListPreference      m_prefLanguagekorKOR = null;
    private ListPreference      m_prefLanguageengUSA = null;
    private ListPreference      m_prefLanguagezhoCHN = null;
    private ListPreference      m_prefLanguagespaESP = null;
    private ListPreference      m_prefLanguagedeuDEU = null;
    private ListPreference      m_prefLanguagefraFRA = null;
    private ListPreference      m_prefLanguageengGBR = null;
    private ListPreference      m_prefLanguageitaITA = null;
    /**
     * Display labels for each language list, one per installed voice, in ascending variant number.
     */
    private CharSequence[]      m_acsEntrieskorKOR = null;
    private CharSequence[]      m_acsEntriesengUSA = null;
    private CharSequence[]      m_acsEntrieszhoCHN = null;
    private CharSequence[]      m_acsEntriesspaESP = null;
    private CharSequence[]      m_acsEntriesdeuDEU = null;
    private CharSequence[]      m_acsEntriesfraFRA = null;
    private CharSequence[]      m_acsEntriesengGBR = null;
    private CharSequence[]      m_acsEntriesitaITA = null;
    /**
     * Entry values paired with the labels: the variant number as a string. So a value can differ
     * from its position when a lower-numbered variant is missing, as with Korean when only m01 is
     * installed.
     */
    private CharSequence[]      m_acsValueskorKOR = null;
    private CharSequence[]      m_acsValuesengUSA = null;
    private CharSequence[]      m_acsValueszhoCHN = null;
    private CharSequence[]      m_acsValuesspaESP = null;
    private CharSequence[]      m_acsValuesdeuDEU = null;
    private CharSequence[]      m_acsValuesfraFRA = null;
    private CharSequence[]      m_acsValuesengGBR = null;
    private CharSequence[]      m_acsValuesitaITA = null;
	/**
	 * Locations as read back from the preference file in onCreate. These fields, not the static
	 * ones, decide which language lists are built.
	 */
	private volatile int 		m_iDataPathkorKORf01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathkorKORm01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathengUSAf01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathengUSAd01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathzhoCHNf01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathspaESPf01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathdeuDEUf01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathfraFRAf01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathengGBRf01 = DATA_EXISTS_IN_NOWHERE;
	private volatile int 		m_iDataPathitaITAf01 = DATA_EXISTS_IN_NOWHERE;
    /**
     * Chosen variant number per language. It is loaded from preferences, corrected in onCreate
     * when that variant is not installed, replaced by onPreferenceChange and saved in onDestroy.
     */
    private volatile int        m_iVariantIndexkorKOR = 0;
    private volatile int        m_iVariantIndexengUSA = 0;
    private volatile int        m_iVariantIndexzhoCHN = 0;
    private volatile int        m_iVariantIndexspaESP = 0;
    private volatile int        m_iVariantIndexdeuDEU = 0;
    private volatile int        m_iVariantIndexfraFRA = 0;
    private volatile int        m_iVariantIndexengGBR = 0;
    private volatile int        m_iVariantIndexitaITA = 0;
    

	/**
	 * Reads the stored voice effect code, or -1 when none has been stored yet; onResume turns -1
	 * into the normal effect.
	 */
	private int getVoiceEffectsIndex() {
	    // Fetches the preference file if the field is still null, so the method also works before
	    // onCreate has assigned it.
	    if (m_oSharedPrefs == null) {
	        m_oSharedPrefs = this.getPreferenceManager().getSharedPreferences();          
        }
	    return m_oSharedPrefs.getInt(VOICE_EFFECTS_INDEX, -1);
	}	

	/**
	 * Builds the screen in a fixed order. It binds the preference file, inflates the static
	 * entries and settles the voice effect. It then probes the voice files, saves their locations
	 * and reads locations and variant choices back. Last it appends one list per installed
	 * language and commits the defaults collected along the way.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource and getSharedPreferences, so the inflated
		// entries and every read below use the named file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.general_settings);
		
		// The key must exist in R.xml.general_settings; a missing entry returns null here, and the
		// next call then throws.
		m_prefOpenSourceLicenses = (Preference) this.findPreference("open_source_licences");
		m_prefOpenSourceLicenses.setOnPreferenceClickListener(this);
		
        m_oSharedPrefs = this.getPreferenceManager().getSharedPreferences();
        // This editor only collects defaults for keys found missing below; nothing it holds is
        // saved until the commit at the end of onCreate.
        SharedPreferences.Editor prefSettingsEditor = m_oSharedPrefs.edit();

		// Voice Effects
 		m_iVoiceEffectsIndex = m_oSharedPrefs.getInt(VOICE_EFFECTS_INDEX, -1);
 		// -1 means no code has been stored yet, so the normal effect is chosen and queued for
 		// saving on the editor above.
 		if (m_iVoiceEffectsIndex == -1) {
 		    m_iVoiceEffectsIndex = SMT_VOICEEFFECTS_NORMAL;
 		    prefSettingsEditor.putInt(VOICE_EFFECTS_INDEX, m_iVoiceEffectsIndex);
 		}

		m_prefVoiceEffects = (ListPreference) this.findPreference("change_voice_effects");
		// The effect code is used directly as a list position, so the list entries in the resource
		// must follow the SMT_VOICEEFFECTS order.
		m_prefVoiceEffects.setValueIndex(m_iVoiceEffectsIndex);
		
    	// Each case shows the entry whose position equals the code; for example, code 5 shows
    	// entry 5 of voice_effects_entries.
    	switch (m_iVoiceEffectsIndex) {
    	case SMT_VOICEEFFECTS_NORMAL:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_NORMAL]);
    		break;
    	case SMT_VOICEEFFECTS_DEEP:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_DEEP]);
    		break;
    	case SMT_VOICEEFFECTS_HIGH:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_HIGH]);
    		break;
    	case SMT_VOICEEFFECTS_THIN:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_THIN]);
    		break;
    	case SMT_VOICEEFFECTS_THICK:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_THICK]);
    		break;
    	case SMT_VOICEEFFECTS_ROBOT:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_ROBOT]);
    		break;
    	case SMT_VOICEEFFECTS_HELIUM_GAS:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_HELIUM_GAS]);
    		break;
    	// A code outside 0 to 6 shows the normal effect's summary; the list position chosen above
    	// is left as it was.
    	default:
    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_NORMAL]);
    		break;
    	}
		// Registers this fragment, so picking an effect reaches onPreferenceChange, which updates
		// the summary and commits the new code.
		m_prefVoiceEffects.setOnPreferenceChangeListener(this);
		
		// Check SharedPrefs
		
		// Data Paths: what isDataInstalled finds is stored first, so the lists below show it.
		for (String lang : new String[] {"kor-KOR", "eng-USA", "zho-CHN", "spa-ESP", "deu-DEU", "fra-FRA", "eng-GBR", "ita-ITA"}) {
			// Each call sets the static fields of its own language only. For "kor-KOR" both Korean
			// voices are checked. For "eng-USA" only f01 is checked, so the d01 field keeps
			// whatever it held before: its initial DATA_EXISTS_IN_NOWHERE unless a probe or setter
			// changed it.
			isDataInstalled(lang);
		}
		// Uses its own editor and commits at once, so the getInt calls that follow read the
		// locations just probed rather than those of an earlier run. All ten values are written,
		// including DATA_EXISTS_IN_NOWHERE for voices that were not found.
		m_oSharedPrefs.edit().putInt(KOR_KOR_F01_DATA_PATH, m_iDataPathOfkorKORf01).putInt(KOR_KOR_M01_DATA_PATH, m_iDataPathOfkorKORm01)
				.putInt(ENG_USA_F01_DATA_PATH, m_iDataPathOfengUSAf01).putInt(ENG_USA_D01_DATA_PATH, m_iDataPathOfengUSAd01)
				.putInt(ZHO_CHN_F01_DATA_PATH, m_iDataPathOfzhoCHNf01).putInt(SPA_ESP_F01_DATA_PATH, m_iDataPathOfspaESPf01)
				.putInt(DEU_DEU_F01_DATA_PATH, m_iDataPathOfdeuDEUf01).putInt(FRA_FRA_F01_DATA_PATH, m_iDataPathOffraFRAf01)
				.putInt(ENG_GBR_F01_DATA_PATH, m_iDataPathOfengGBRf01).putInt(ITA_ITA_F01_DATA_PATH, m_iDataPathOfitaITAf01).commit();
		// -2 is not a location code, so it marks a key absent from the file. Such a key is
		// replaced by DATA_EXISTS_IN_NOWHERE and queued on the first editor.
		m_iDataPathkorKORf01 = m_oSharedPrefs.getInt(KOR_KOR_F01_DATA_PATH, -2);
		if (-2 == m_iDataPathkorKORf01) {
            m_iDataPathkorKORf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(KOR_KOR_F01_DATA_PATH, m_iDataPathkorKORf01);
		}
		// The same read-with-sentinel step follows for every other voice, each with its own key
		// and field.
		m_iDataPathkorKORm01 = m_oSharedPrefs.getInt(KOR_KOR_M01_DATA_PATH, -2);
		if (-2 == m_iDataPathkorKORm01) {
            m_iDataPathkorKORm01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(KOR_KOR_M01_DATA_PATH, m_iDataPathkorKORm01);
		}
		m_iDataPathengUSAf01 = m_oSharedPrefs.getInt(ENG_USA_F01_DATA_PATH, -2);
		if (-2 == m_iDataPathengUSAf01) {
            m_iDataPathengUSAf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(ENG_USA_F01_DATA_PATH, m_iDataPathengUSAf01);
		}
		m_iDataPathengUSAd01 = m_oSharedPrefs.getInt(ENG_USA_D01_DATA_PATH, -2);
		if (-2 == m_iDataPathengUSAd01) {
            m_iDataPathengUSAd01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(ENG_USA_D01_DATA_PATH, m_iDataPathengUSAd01);
		}
		// The Chinese value was stored from the six-file check, so a list is built for it only
		// when all six files were found in one folder.
		m_iDataPathzhoCHNf01 = m_oSharedPrefs.getInt(ZHO_CHN_F01_DATA_PATH, -2);
        if (-2 == m_iDataPathzhoCHNf01) {
            m_iDataPathzhoCHNf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(ZHO_CHN_F01_DATA_PATH, m_iDataPathzhoCHNf01);
        }
		m_iDataPathspaESPf01 = m_oSharedPrefs.getInt(SPA_ESP_F01_DATA_PATH, -2);
        if (-2 == m_iDataPathspaESPf01) {
            m_iDataPathspaESPf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(SPA_ESP_F01_DATA_PATH, m_iDataPathspaESPf01);
        }
		m_iDataPathdeuDEUf01 = m_oSharedPrefs.getInt(DEU_DEU_F01_DATA_PATH, -2);
        if (-2 == m_iDataPathdeuDEUf01) {
            m_iDataPathdeuDEUf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(DEU_DEU_F01_DATA_PATH, m_iDataPathdeuDEUf01);
        }
		m_iDataPathfraFRAf01 = m_oSharedPrefs.getInt(FRA_FRA_F01_DATA_PATH, -2);
        if (-2 == m_iDataPathfraFRAf01) {
            m_iDataPathfraFRAf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(FRA_FRA_F01_DATA_PATH, m_iDataPathfraFRAf01);
        }
		m_iDataPathengGBRf01 = m_oSharedPrefs.getInt(ENG_GBR_F01_DATA_PATH, -2);
        if (-2 == m_iDataPathengGBRf01) {
            m_iDataPathengGBRf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(ENG_GBR_F01_DATA_PATH, m_iDataPathengGBRf01);
        }
		m_iDataPathitaITAf01 = m_oSharedPrefs.getInt(ITA_ITA_F01_DATA_PATH, -2);
        if (-2 == m_iDataPathitaITAf01) {
            m_iDataPathitaITAf01 = DATA_EXISTS_IN_NOWHERE;
            prefSettingsEditor.putInt(ITA_ITA_F01_DATA_PATH, m_iDataPathitaITAf01);
        }
		
		// Variants
        m_iVariantIndexkorKOR = m_oSharedPrefs.getInt(KOR_KOR_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexkorKOR) {
            m_iVariantIndexkorKOR = 0;
            prefSettingsEditor.putInt(KOR_KOR_VARIANT_INDEX, m_iVariantIndexkorKOR);
        }
        // Same default step for each remaining language; every one of them starts at variant 0
        // when nothing is stored.
        m_iVariantIndexengUSA = m_oSharedPrefs.getInt(ENG_USA_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexengUSA) {
            m_iVariantIndexengUSA = 0;
            prefSettingsEditor.putInt(ENG_USA_VARIANT_INDEX, m_iVariantIndexengUSA);
        }
        m_iVariantIndexzhoCHN = m_oSharedPrefs.getInt(ZHO_CHN_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexzhoCHN) {
            m_iVariantIndexzhoCHN = 0;
            prefSettingsEditor.putInt(ZHO_CHN_VARIANT_INDEX, m_iVariantIndexzhoCHN);
        }
        m_iVariantIndexspaESP = m_oSharedPrefs.getInt(SPA_ESP_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexspaESP) {
            m_iVariantIndexspaESP = 0;
            prefSettingsEditor.putInt(SPA_ESP_VARIANT_INDEX, m_iVariantIndexspaESP);
        }
        m_iVariantIndexdeuDEU = m_oSharedPrefs.getInt(DEU_DEU_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexdeuDEU) {
            m_iVariantIndexdeuDEU = 0;
            prefSettingsEditor.putInt(DEU_DEU_VARIANT_INDEX, m_iVariantIndexdeuDEU);
        }
        m_iVariantIndexfraFRA = m_oSharedPrefs.getInt(FRA_FRA_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexfraFRA) {
            m_iVariantIndexfraFRA = 0;
            prefSettingsEditor.putInt(FRA_FRA_VARIANT_INDEX, m_iVariantIndexfraFRA);
        }
        m_iVariantIndexengGBR = m_oSharedPrefs.getInt(ENG_GBR_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexengGBR) {
            m_iVariantIndexengGBR = 0;
            prefSettingsEditor.putInt(ENG_GBR_VARIANT_INDEX, m_iVariantIndexengGBR);
        }
        m_iVariantIndexitaITA = m_oSharedPrefs.getInt(ITA_ITA_VARIANT_INDEX, -1);
        if (-1 == m_iVariantIndexitaITA) {
            m_iVariantIndexitaITA = 0;
            prefSettingsEditor.putInt(ITA_ITA_VARIANT_INDEX, m_iVariantIndexitaITA);
        }
        
        
        
        // Scratch variables shared by every language block below and reset before each one.
        // iVariantsCount sizes the arrays. iEntriesCount is the next free slot while filling them,
        // and afterwards their length. bMatch records whether the stored variant was found among
        // the values.
        int               iVariantsCount = 0;                             // Declaration and initialization
        int               iEntriesCount = 0;                              // Declaration and initialization
        boolean           bMatch = false;                                 // Declaration and initialization
        boolean[]         abkorKORVariantsAvailable = new boolean[2];      // Index 0: f01, index 1: m01
        // The category key must exist in the inflated resource. Each installed language's list is
        // appended to it in the order of the blocks below: Korean first, Italian last.
        PreferenceGroup   languagesCategory = (PreferenceGroup) findPreference("installed_languages_list");
        
        // Korean
        if ((m_iDataPathkorKORf01 != DATA_EXISTS_IN_NOWHERE) || (m_iDataPathkorKORm01 != DATA_EXISTS_IN_NOWHERE)) {
            
            // The title comes from the display language and display country of a Locale built from
            // the three-letter codes, rendered in the device's default locale. The same text is
            // set again below, together with the dialog title.
            Locale locklocalekorKOR = new Locale("kor", "KOR");
            m_prefLanguagekorKOR = new ListPreference(this.getActivity());
            m_prefLanguagekorKOR.setTitle(locklocalekorKOR.getDisplayLanguage() + " (" + locklocalekorKOR.getDisplayCountry() + ")");
            
            // Marks which Korean voices are installed and counts them. For example, f01 missing
            // and m01 in storage give flags {false, true} and a count of 1.
            if (m_iDataPathkorKORf01 != DATA_EXISTS_IN_NOWHERE) {
                abkorKORVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abkorKORVariantsAvailable[0] = false;
            }
            if (m_iDataPathkorKORm01 != DATA_EXISTS_IN_NOWHERE) {
                abkorKORVariantsAvailable[1] = true;
                iVariantsCount++;
            }
            else {
                abkorKORVariantsAvailable[1] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                // Both arrays get exactly one slot per installed voice, so with one voice
                // installed they have length 1, whichever voice it is.
                m_acsEntrieskorKOR = new CharSequence[iVariantsCount];
                m_acsValueskorKOR = new CharSequence[iVariantsCount];
                // Walks the flags in variant order, so entries stay sorted by variant number. The
                // default case repeats the f01 label and could only be reached if the flags array
                // grew past two slots.
                for (int iI = 0; iI < abkorKORVariantsAvailable.length; iI++) {
                    if (abkorKORVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntrieskorKOR[iEntriesCount] = getString(R.string.kor_KOR_f01) + " (" + getString(R.string.female) + ")";
                                break;
                            
                            case 1:
                                m_acsEntrieskorKOR[iEntriesCount] = getString(R.string.kor_KOR_m01) + " (" + getString(R.string.male) + ")";
                                break;
                                
                            default:
                                m_acsEntrieskorKOR[iEntriesCount] = getString(R.string.kor_KOR_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        // Stores the variant number, not the slot, as the value, then advances to
                        // the next slot. With flags {false, true} this gives entries {male label}
                        // and values {"1"}.
                        m_acsValueskorKOR[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguagekorKOR.setEntries(m_acsEntrieskorKOR);
                m_prefLanguagekorKOR.setEntryValues(m_acsValueskorKOR);
                
                // Finds the slot whose value equals the stored variant and selects it. Example:
                // stored variant 1 with values {"1"} selects slot 0; stored variant 0 with the
                // same values finds nothing and leaves bMatch false.
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexkorKOR == Integer.parseInt(m_acsValueskorKOR[iI].toString())) {
                        m_prefLanguagekorKOR.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    // When the stored variant is not installed, the first installed one is taken:
                    // with values {"1"} the variant becomes 1 and slot 0 is selected. The
                    // corrected number reaches the file only when onDestroy runs.
                    m_iVariantIndexkorKOR = Integer.parseInt(m_acsValueskorKOR[0].toString());
                    m_prefLanguagekorKOR.setValueIndex(0);
                }

                // The summary follows the variant number, not the slot, so the male label shows
                // for variant 1 even when it sits in slot 0.
                switch (m_iVariantIndexkorKOR) {
                    case 0:
                        m_prefLanguagekorKOR.setSummary(getString(R.string.kor_KOR_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    case 1:
                        m_prefLanguagekorKOR.setSummary(getString(R.string.kor_KOR_m01) + " (" + getString(R.string.male) + ")");
                        break;

                    default:
                        m_prefLanguagekorKOR.setSummary(getString(R.string.kor_KOR_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguagekorKOR.setDialogTitle(locklocalekorKOR.getDisplayLanguage() + " (" + locklocalekorKOR.getDisplayCountry() + ")");
                m_prefLanguagekorKOR.setTitle(locklocalekorKOR.getDisplayLanguage() + " (" + locklocalekorKOR.getDisplayCountry() + ")");
                // onPreferenceChange compares against this key, so the two strings must stay
                // identical.
                m_prefLanguagekorKOR.setKey("select_kor_KOR_variant");
                m_prefLanguagekorKOR.setEnabled(true);
                // Without this listener a choice would neither update m_iVariantIndexkorKOR nor
                // refresh the summary.
                m_prefLanguagekorKOR.setOnPreferenceChangeListener(this);
                // Adding the list to the category is what makes it visible; a Korean list built
                // but never added would not appear.
                languagesCategory.addPreference(m_prefLanguagekorKOR);
            }
        }


        // Variable initialization
        iVariantsCount = 0;
        // The scratch values are reset here so the Korean count, slot index and match flag do not
        // leak into the English arrays.
        iEntriesCount = 0;
        bMatch = false;
        boolean[] abengUSAVariantsAvailable = new boolean[1];  // English does not have variants except the default one.
        
        // English
        if (m_iDataPathengUSAf01 != DATA_EXISTS_IN_NOWHERE) {
            
            // US English offers only its f01 voice here, so the list holds one entry whose value
            // is "0".
            Locale locklocaleengUSA = new Locale("eng", "USA");
            m_prefLanguageengUSA = new ListPreference(this.getActivity());
            m_prefLanguageengUSA.setTitle(locklocaleengUSA.getDisplayLanguage() + " (" + locklocaleengUSA.getDisplayCountry() + ")");
            
            if (m_iDataPathengUSAf01 != DATA_EXISTS_IN_NOWHERE) {
                abengUSAVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abengUSAVariantsAvailable[0] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                m_acsEntriesengUSA = new CharSequence[iVariantsCount];
                m_acsValuesengUSA = new CharSequence[iVariantsCount];
                for (int iI = 0; iI < abengUSAVariantsAvailable.length; iI++) {
                    if (abengUSAVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntriesengUSA[iEntriesCount] = getString(R.string.eng_USA_f01) + " (" + getString(R.string.female) + ")";
                                break;
                                
                            default:
                                m_acsEntriesengUSA[iEntriesCount] = getString(R.string.eng_USA_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        m_acsValuesengUSA[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguageengUSA.setEntries(m_acsEntriesengUSA);
                m_prefLanguageengUSA.setEntryValues(m_acsValuesengUSA);
                
                // With one value, "0", the stored variant either equals 0 and selects slot 0, or
                // matches nothing.
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexengUSA == Integer.parseInt(m_acsValuesengUSA[iI].toString())) {
                        m_prefLanguageengUSA.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    m_iVariantIndexengUSA = Integer.parseInt(m_acsValuesengUSA[0].toString());
                    // The fallback variant is parsed from the only value, "0", so using it as the
                    // position selects slot 0, as the Korean block does with an explicit 0.
                    m_prefLanguageengUSA.setValueIndex(m_iVariantIndexengUSA);
                }

                // Both cases give the f01 label, since this list has only the f01 entry.
                switch (m_iVariantIndexengUSA) {
                    case 0:
                        m_prefLanguageengUSA.setSummary(getString(R.string.eng_USA_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    default:
                        m_prefLanguageengUSA.setSummary(getString(R.string.eng_USA_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguageengUSA.setDialogTitle(locklocaleengUSA.getDisplayLanguage() + " (" + locklocaleengUSA.getDisplayCountry() + ")");
                m_prefLanguageengUSA.setTitle(locklocaleengUSA.getDisplayLanguage() + " (" + locklocaleengUSA.getDisplayCountry() + ")");
                // Key matched by onPreferenceChange for US English.
                m_prefLanguageengUSA.setKey("select_eng_USA_variant");
                m_prefLanguageengUSA.setEnabled(true);
                m_prefLanguageengUSA.setOnPreferenceChangeListener(this);
                languagesCategory.addPreference(m_prefLanguageengUSA);
            }
        }


        // Variable initialization
        iVariantsCount = 0;
        iEntriesCount = 0;
        bMatch = false;
        // Reset for the Chinese block; its one-slot array mirrors the English one.
        boolean[] abzhoCHNVariantsAvailable = new boolean[1];  // Chinese does not have variants except the default one.
        
        // Chinese
        if (m_iDataPathzhoCHNf01 != DATA_EXISTS_IN_NOWHERE) {
            
            // Chinese follows the single-voice pattern. Whether it appears depends on the stored
            // location, which came from the six-file check in isDataInstalled.
            Locale locklocalezhoCHN = new Locale("zho", "CHN");
            m_prefLanguagezhoCHN = new ListPreference(this.getActivity());
            m_prefLanguagezhoCHN.setTitle(locklocalezhoCHN.getDisplayLanguage() + " (" + locklocalezhoCHN.getDisplayCountry() + ")");
            
            if (m_iDataPathzhoCHNf01 != DATA_EXISTS_IN_NOWHERE) {
                abzhoCHNVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abzhoCHNVariantsAvailable[0] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                m_acsEntrieszhoCHN = new CharSequence[iVariantsCount];
                m_acsValueszhoCHN = new CharSequence[iVariantsCount];
                for (int iI = 0; iI < abzhoCHNVariantsAvailable.length; iI++) {
                    if (abzhoCHNVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntrieszhoCHN[iEntriesCount] = getString(R.string.zho_CHN_f01) + " (" + getString(R.string.female) + ")";
                                break;
                                
                            default:
                                m_acsEntrieszhoCHN[iEntriesCount] = getString(R.string.zho_CHN_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        m_acsValueszhoCHN[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguagezhoCHN.setEntries(m_acsEntrieszhoCHN);
                m_prefLanguagezhoCHN.setEntryValues(m_acsValueszhoCHN);
                
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexzhoCHN == Integer.parseInt(m_acsValueszhoCHN[iI].toString())) {
                        m_prefLanguagezhoCHN.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    m_iVariantIndexzhoCHN = Integer.parseInt(m_acsValueszhoCHN[0].toString());
                    // As for English, the parsed fallback 0 doubles as the slot position.
                    m_prefLanguagezhoCHN.setValueIndex(m_iVariantIndexzhoCHN);
                }

                switch (m_iVariantIndexzhoCHN) {
                    case 0:
                        m_prefLanguagezhoCHN.setSummary(getString(R.string.zho_CHN_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    default:
                        m_prefLanguagezhoCHN.setSummary(getString(R.string.zho_CHN_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguagezhoCHN.setDialogTitle(locklocalezhoCHN.getDisplayLanguage() + " (" + locklocalezhoCHN.getDisplayCountry() + ")");
                m_prefLanguagezhoCHN.setTitle(locklocalezhoCHN.getDisplayLanguage() + " (" + locklocalezhoCHN.getDisplayCountry() + ")");
                // Key matched by onPreferenceChange for Chinese.
                m_prefLanguagezhoCHN.setKey("select_zho_CHN_variant");
                m_prefLanguagezhoCHN.setEnabled(true);
                m_prefLanguagezhoCHN.setOnPreferenceChangeListener(this);
                languagesCategory.addPreference(m_prefLanguagezhoCHN);
            }
        }


        // Variable initialization
        iVariantsCount = 0;
        iEntriesCount = 0;
        bMatch = false;
        boolean[] abspaESPVariantsAvailable = new boolean[1];  // Spanish does not have variants except the default one.
        
        // Spanish
        if (m_iDataPathspaESPf01 != DATA_EXISTS_IN_NOWHERE) {
            
            // Spanish, German, French, British English and Italian repeat the English block. Each
            // list is built only when its stored f01 location is not DATA_EXISTS_IN_NOWHERE, and a
            // system-folder location counts the same as a storage one.
            Locale locklocalespaESP = new Locale("spa", "ESP");
            m_prefLanguagespaESP = new ListPreference(this.getActivity());
            m_prefLanguagespaESP.setTitle(locklocalespaESP.getDisplayLanguage() + " (" + locklocalespaESP.getDisplayCountry() + ")");
            
            if (m_iDataPathspaESPf01 != DATA_EXISTS_IN_NOWHERE) {
                abspaESPVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abspaESPVariantsAvailable[0] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                m_acsEntriesspaESP = new CharSequence[iVariantsCount];
                m_acsValuesspaESP = new CharSequence[iVariantsCount];
                for (int iI = 0; iI < abspaESPVariantsAvailable.length; iI++) {
                    if (abspaESPVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntriesspaESP[iEntriesCount] = getString(R.string.spa_ESP_f01) + " (" + getString(R.string.female) + ")";
                                break;
                                
                            default:
                                m_acsEntriesspaESP[iEntriesCount] = getString(R.string.spa_ESP_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        m_acsValuesspaESP[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguagespaESP.setEntries(m_acsEntriesspaESP);
                m_prefLanguagespaESP.setEntryValues(m_acsValuesspaESP);
                
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexspaESP == Integer.parseInt(m_acsValuesspaESP[iI].toString())) {
                        m_prefLanguagespaESP.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    m_iVariantIndexspaESP = Integer.parseInt(m_acsValuesspaESP[0].toString());
                    // Fallback to variant 0, which is also the only slot.
                    m_prefLanguagespaESP.setValueIndex(m_iVariantIndexspaESP);
                }

                switch (m_iVariantIndexspaESP) {
                    case 0:
                        m_prefLanguagespaESP.setSummary(getString(R.string.spa_ESP_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    default:
                        m_prefLanguagespaESP.setSummary(getString(R.string.spa_ESP_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguagespaESP.setDialogTitle(locklocalespaESP.getDisplayLanguage() + " (" + locklocalespaESP.getDisplayCountry() + ")");
                m_prefLanguagespaESP.setTitle(locklocalespaESP.getDisplayLanguage() + " (" + locklocalespaESP.getDisplayCountry() + ")");
                // Key matched by onPreferenceChange for Spanish.
                m_prefLanguagespaESP.setKey("select_spa_ESP_variant");
                m_prefLanguagespaESP.setEnabled(true);
                m_prefLanguagespaESP.setOnPreferenceChangeListener(this);
                languagesCategory.addPreference(m_prefLanguagespaESP);
            }
        }


        // Variable initialization
        iVariantsCount = 0;
        iEntriesCount = 0;
        bMatch = false;
        boolean[] abdeuDEUVariantsAvailable = new boolean[1];  // German does not have variants except the default one.
        
        // German
        if (m_iDataPathdeuDEUf01 != DATA_EXISTS_IN_NOWHERE) {
            
            // German list, shown only when the five German files were found in one folder.
            Locale locklocaledeuDEU = new Locale("deu", "DEU");
            m_prefLanguagedeuDEU = new ListPreference(this.getActivity());
            m_prefLanguagedeuDEU.setTitle(locklocaledeuDEU.getDisplayLanguage() + " (" + locklocaledeuDEU.getDisplayCountry() + ")");
            
            if (m_iDataPathdeuDEUf01 != DATA_EXISTS_IN_NOWHERE) {
                abdeuDEUVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abdeuDEUVariantsAvailable[0] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                m_acsEntriesdeuDEU = new CharSequence[iVariantsCount];
                m_acsValuesdeuDEU = new CharSequence[iVariantsCount];
                for (int iI = 0; iI < abdeuDEUVariantsAvailable.length; iI++) {
                    if (abdeuDEUVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntriesdeuDEU[iEntriesCount] = getString(R.string.deu_DEU_f01) + " (" + getString(R.string.female) + ")";
                                break;
                                
                            default:
                                m_acsEntriesdeuDEU[iEntriesCount] = getString(R.string.deu_DEU_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        m_acsValuesdeuDEU[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguagedeuDEU.setEntries(m_acsEntriesdeuDEU);
                m_prefLanguagedeuDEU.setEntryValues(m_acsValuesdeuDEU);
                
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexdeuDEU == Integer.parseInt(m_acsValuesdeuDEU[iI].toString())) {
                        m_prefLanguagedeuDEU.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    m_iVariantIndexdeuDEU = Integer.parseInt(m_acsValuesdeuDEU[0].toString());
                    m_prefLanguagedeuDEU.setValueIndex(m_iVariantIndexdeuDEU);
                }

                switch (m_iVariantIndexdeuDEU) {
                    case 0:
                        m_prefLanguagedeuDEU.setSummary(getString(R.string.deu_DEU_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    default:
                        m_prefLanguagedeuDEU.setSummary(getString(R.string.deu_DEU_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguagedeuDEU.setDialogTitle(locklocaledeuDEU.getDisplayLanguage() + " (" + locklocaledeuDEU.getDisplayCountry() + ")");
                m_prefLanguagedeuDEU.setTitle(locklocaledeuDEU.getDisplayLanguage() + " (" + locklocaledeuDEU.getDisplayCountry() + ")");
                // Key matched by onPreferenceChange for German.
                m_prefLanguagedeuDEU.setKey("select_deu_DEU_variant");
                m_prefLanguagedeuDEU.setEnabled(true);
                m_prefLanguagedeuDEU.setOnPreferenceChangeListener(this);
                languagesCategory.addPreference(m_prefLanguagedeuDEU);
            }
        }


        // Variable initialization
        iVariantsCount = 0;
        iEntriesCount = 0;
        bMatch = false;
        boolean[] abfraFRAVariantsAvailable = new boolean[1];  // French does not have variants except the default one.
        
        // French
        if (m_iDataPathfraFRAf01 != DATA_EXISTS_IN_NOWHERE) {
            
            // French list, built the same way from its one f01 voice.
            Locale locklocalefraFRA = new Locale("fra", "FRA");
            m_prefLanguagefraFRA = new ListPreference(this.getActivity());
            m_prefLanguagefraFRA.setTitle(locklocalefraFRA.getDisplayLanguage() + " (" + locklocalefraFRA.getDisplayCountry() + ")");
            
            if (m_iDataPathfraFRAf01 != DATA_EXISTS_IN_NOWHERE) {
                abfraFRAVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abfraFRAVariantsAvailable[0] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                m_acsEntriesfraFRA = new CharSequence[iVariantsCount];
                m_acsValuesfraFRA = new CharSequence[iVariantsCount];
                for (int iI = 0; iI < abfraFRAVariantsAvailable.length; iI++) {
                    if (abfraFRAVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntriesfraFRA[iEntriesCount] = getString(R.string.fra_FRA_f01) + " (" + getString(R.string.female) + ")";
                                break;
                                
                            default:
                                m_acsEntriesfraFRA[iEntriesCount] = getString(R.string.fra_FRA_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        m_acsValuesfraFRA[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguagefraFRA.setEntries(m_acsEntriesfraFRA);
                m_prefLanguagefraFRA.setEntryValues(m_acsValuesfraFRA);
                
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexfraFRA == Integer.parseInt(m_acsValuesfraFRA[iI].toString())) {
                        m_prefLanguagefraFRA.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    m_iVariantIndexfraFRA = Integer.parseInt(m_acsValuesfraFRA[0].toString());
                    m_prefLanguagefraFRA.setValueIndex(m_iVariantIndexfraFRA);
                }

                switch (m_iVariantIndexfraFRA) {
                    case 0:
                        m_prefLanguagefraFRA.setSummary(getString(R.string.fra_FRA_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    default:
                        m_prefLanguagefraFRA.setSummary(getString(R.string.fra_FRA_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguagefraFRA.setDialogTitle(locklocalefraFRA.getDisplayLanguage() + " (" + locklocalefraFRA.getDisplayCountry() + ")");
                m_prefLanguagefraFRA.setTitle(locklocalefraFRA.getDisplayLanguage() + " (" + locklocalefraFRA.getDisplayCountry() + ")");
                // Key matched by onPreferenceChange for French.
                m_prefLanguagefraFRA.setKey("select_fra_FRA_variant");
                m_prefLanguagefraFRA.setEnabled(true);
                m_prefLanguagefraFRA.setOnPreferenceChangeListener(this);
                languagesCategory.addPreference(m_prefLanguagefraFRA);
            }
        }


        // Variable initialization
        iVariantsCount = 0;
        iEntriesCount = 0;
        bMatch = false;
        boolean[] abengGBRVariantsAvailable = new boolean[1];  // English(United Kingdom) does not have variants except the default one.
        
        // English(United Kingdom)
        if (m_iDataPathengGBRf01 != DATA_EXISTS_IN_NOWHERE) {
            
            // Built from Locale("eng", "GBR"), so its title differs from the US English list only
            // in the country name.
            Locale locklocaleengGBR = new Locale("eng", "GBR");
            m_prefLanguageengGBR = new ListPreference(this.getActivity());
            m_prefLanguageengGBR.setTitle(locklocaleengGBR.getDisplayLanguage() + " (" + locklocaleengGBR.getDisplayCountry() + ")");
            
            if (m_iDataPathengGBRf01 != DATA_EXISTS_IN_NOWHERE) {
                abengGBRVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abengGBRVariantsAvailable[0] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                m_acsEntriesengGBR = new CharSequence[iVariantsCount];
                m_acsValuesengGBR = new CharSequence[iVariantsCount];
                for (int iI = 0; iI < abengGBRVariantsAvailable.length; iI++) {
                    if (abengGBRVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntriesengGBR[iEntriesCount] = getString(R.string.eng_GBR_f01) + " (" + getString(R.string.female) + ")";
                                break;
                                
                            default:
                                m_acsEntriesengGBR[iEntriesCount] = getString(R.string.eng_GBR_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        m_acsValuesengGBR[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguageengGBR.setEntries(m_acsEntriesengGBR);
                m_prefLanguageengGBR.setEntryValues(m_acsValuesengGBR);
                
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexengGBR == Integer.parseInt(m_acsValuesengGBR[iI].toString())) {
                        m_prefLanguageengGBR.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    m_iVariantIndexengGBR = Integer.parseInt(m_acsValuesengGBR[0].toString());
                    m_prefLanguageengGBR.setValueIndex(m_iVariantIndexengGBR);
                }

                switch (m_iVariantIndexengGBR) {
                    case 0:
                        m_prefLanguageengGBR.setSummary(getString(R.string.eng_GBR_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    default:
                        m_prefLanguageengGBR.setSummary(getString(R.string.eng_GBR_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguageengGBR.setDialogTitle(locklocaleengGBR.getDisplayLanguage() + " (" + locklocaleengGBR.getDisplayCountry() + ")");
                m_prefLanguageengGBR.setTitle(locklocaleengGBR.getDisplayLanguage() + " (" + locklocaleengGBR.getDisplayCountry() + ")");
                // Key matched by onPreferenceChange for British English.
                m_prefLanguageengGBR.setKey("select_eng_GBR_variant");
                m_prefLanguageengGBR.setEnabled(true);
                m_prefLanguageengGBR.setOnPreferenceChangeListener(this);
                languagesCategory.addPreference(m_prefLanguageengGBR);
            }
        }


        // Variable initialization
        iVariantsCount = 0;
        iEntriesCount = 0;
        bMatch = false;
        boolean[] abitaITAVariantsAvailable = new boolean[1];  // Italian does not have variants except the default one.
        
        // Italian
        if (m_iDataPathitaITAf01 != DATA_EXISTS_IN_NOWHERE) {
            
            // Italian list, the last block; it uses the same one-entry pattern.
            Locale locklocaleitaITA = new Locale("ita", "ITA");
            m_prefLanguageitaITA = new ListPreference(this.getActivity());
            m_prefLanguageitaITA.setTitle(locklocaleitaITA.getDisplayLanguage() + " (" + locklocaleitaITA.getDisplayCountry() + ")");
            
            if (m_iDataPathitaITAf01 != DATA_EXISTS_IN_NOWHERE) {
                abitaITAVariantsAvailable[0] = true;
                iVariantsCount++;
            }
            else {
                abitaITAVariantsAvailable[0] = false;
            }

            
            // Check of iVariantsCount is zero?
            if (iVariantsCount != 0) {
                
                m_acsEntriesitaITA = new CharSequence[iVariantsCount];
                m_acsValuesitaITA = new CharSequence[iVariantsCount];
                for (int iI = 0; iI < abitaITAVariantsAvailable.length; iI++) {
                    if (abitaITAVariantsAvailable[iI]) {
                        switch (iI) {
                            case 0:
                                m_acsEntriesitaITA[iEntriesCount] = getString(R.string.ita_ITA_f01) + " (" + getString(R.string.female) + ")";
                                break;
                                
                            default:
                                m_acsEntriesitaITA[iEntriesCount] = getString(R.string.ita_ITA_f01) + " (" + getString(R.string.female) + ")";
                                break;
                        }
                        m_acsValuesitaITA[iEntriesCount++] = "" + iI;
                    }
                }
                m_prefLanguageitaITA.setEntries(m_acsEntriesitaITA);
                m_prefLanguageitaITA.setEntryValues(m_acsValuesitaITA);
                
                for (int iI = 0; iI < iEntriesCount; iI++) {
                    if (m_iVariantIndexitaITA == Integer.parseInt(m_acsValuesitaITA[iI].toString())) {
                        m_prefLanguageitaITA.setValueIndex(iI);
                        bMatch = true;
                    }
                }
                // The variant index has not been found?
                if (!bMatch) {
                    m_iVariantIndexitaITA = Integer.parseInt(m_acsValuesitaITA[0].toString());
                    m_prefLanguageitaITA.setValueIndex(m_iVariantIndexitaITA);
                }

                switch (m_iVariantIndexitaITA) {
                    case 0:
                        m_prefLanguageitaITA.setSummary(getString(R.string.ita_ITA_f01) + " (" + getString(R.string.female) + ")");
                        break;
                        
                    default:
                        m_prefLanguageitaITA.setSummary(getString(R.string.ita_ITA_f01) + " (" + getString(R.string.female) + ")");
                        break;
                }
                
                m_prefLanguageitaITA.setDialogTitle(locklocaleitaITA.getDisplayLanguage() + " (" + locklocaleitaITA.getDisplayCountry() + ")");
                m_prefLanguageitaITA.setTitle(locklocaleitaITA.getDisplayLanguage() + " (" + locklocaleitaITA.getDisplayCountry() + ")");
                // Key matched by onPreferenceChange for Italian.
                m_prefLanguageitaITA.setKey("select_ita_ITA_variant");
                m_prefLanguageitaITA.setEnabled(true);
                m_prefLanguageitaITA.setOnPreferenceChangeListener(this);
                // Italian is appended last, so it ends the list of languages in the category.
                languagesCategory.addPreference(m_prefLanguageitaITA);
            }
        }

        // Saves, in one write, the defaults queued for missing keys: voice effect, locations and
        // variants. Fallback corrections made inside the language blocks are not on this editor;
        // they are saved by onDestroy.
        prefSettingsEditor.commit();
	}

	/**
	 * Persists the current voice effect and all eight variant choices when the fragment is
	 * destroyed. Locations are not written here; onCreate rewrites them from a fresh probe each
	 * time.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        // Uses m_oSharedPrefs from onCreate. Variant fields of languages with no list keep the
        // value loaded in onCreate, so their stored choice is written back unchanged.
        SharedPreferences.Editor prefSettingsEditor = m_oSharedPrefs.edit();
        
        // Voice Effects
        prefSettingsEditor.putInt(VOICE_EFFECTS_INDEX, m_iVoiceEffectsIndex);
        // Variants
        prefSettingsEditor.putInt(KOR_KOR_VARIANT_INDEX, m_iVariantIndexkorKOR);
        prefSettingsEditor.putInt(ENG_USA_VARIANT_INDEX, m_iVariantIndexengUSA);
        prefSettingsEditor.putInt(ZHO_CHN_VARIANT_INDEX, m_iVariantIndexzhoCHN);
        prefSettingsEditor.putInt(SPA_ESP_VARIANT_INDEX, m_iVariantIndexspaESP);
        prefSettingsEditor.putInt(DEU_DEU_VARIANT_INDEX, m_iVariantIndexdeuDEU);
        prefSettingsEditor.putInt(FRA_FRA_VARIANT_INDEX, m_iVariantIndexfraFRA);
        prefSettingsEditor.putInt(ENG_GBR_VARIANT_INDEX, m_iVariantIndexengGBR);
        prefSettingsEditor.putInt(ITA_ITA_VARIANT_INDEX, m_iVariantIndexitaITA);

        // commit writes synchronously, so the values are in the file before this method returns.
        prefSettingsEditor.commit();
	}
	
	/**
	 * Adds nothing to the base behaviour; choices are saved in onPreferenceChange and onDestroy
	 * instead.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	/**
	 * Re-reads the voice effect from the preference file each time the screen comes back, so a
	 * code stored in the file while the screen was away is shown in the list and summary.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    
        // Voice Effects
        m_iVoiceEffectsIndex = this.getVoiceEffectsIndex();
        // -1 (never stored) becomes the normal effect; any other value is used as it stands.
        if (m_iVoiceEffectsIndex == -1) {
            m_iVoiceEffectsIndex = SMT_VOICEEFFECTS_NORMAL;
        }
        m_prefVoiceEffects.setValueIndex(m_iVoiceEffectsIndex);
        // Indexes the entries array directly instead of going through a switch, so the stored code
        // must be a valid position: 0 to 6 with the current constants.
        m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[m_iVoiceEffectsIndex]);	    
	}

	/**
	 * Handles a change from any list registered above and tells them apart by key. Returning true
	 * lets the list accept and keep the new value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		// The variant lists use digit strings as values, and the voice effect list takes its
		// values from the resource, which must be digit strings as well for this parse to succeed.
		int iValue = Integer.parseInt((String)objValue) ;
		
		// A voice effect change updates the field and summary, then is committed straight away.
		if (preference.getKey().equals("change_voice_effects")) {
			m_iVoiceEffectsIndex = iValue;

			// Same code-to-summary mapping as in onCreate; code 2, for example, shows entry 2 of
			// voice_effects_entries.
			switch (m_iVoiceEffectsIndex) {
	    	case SMT_VOICEEFFECTS_NORMAL:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_NORMAL]);
	    		break;
	    	case SMT_VOICEEFFECTS_DEEP:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_DEEP]);
	    		break;
	    	case SMT_VOICEEFFECTS_HIGH:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_HIGH]);
	    		break;
	    	case SMT_VOICEEFFECTS_THIN:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_THIN]);
	    		break;
	    	case SMT_VOICEEFFECTS_THICK:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_THICK]);
	    		break;
	    	case SMT_VOICEEFFECTS_ROBOT:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_ROBOT]);
	    		break;
	    	case SMT_VOICEEFFECTS_HELIUM_GAS:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_HELIUM_GAS]);
	    		break;
	    	// A code outside 0 to 6 shows the normal effect's summary, while the field keeps the
	    	// raw code, and that raw code is what gets committed.
	    	default:
	    		m_prefVoiceEffects.setSummary(getResources().getStringArray(R.array.voice_effects_entries)[SMT_VOICEEFFECTS_NORMAL]);
	    		break;
	    	}	
			
	        // Committed here, immediately, so other readers of the file see the new effect without
	        // waiting for onDestroy.
	        SharedPreferences.Editor prefSettingsEditor = m_oSharedPrefs.edit();
	        prefSettingsEditor.putInt(VOICE_EFFECTS_INDEX, m_iVoiceEffectsIndex);
	        prefSettingsEditor.commit();
		}//if
        //---------- Variants ----------
        else if (preference.getKey().equals("select_kor_KOR_variant")) {
            // Variant choices only update the field and summary; they reach the preference file
            // when onDestroy runs.
            m_iVariantIndexkorKOR = iValue;

            // Summary by variant number: 0 gives the female f01 label, 1 the male m01 label, and
            // any other number falls back to the f01 label.
            if (m_iVariantIndexkorKOR == 0) {
                m_prefLanguagekorKOR.setSummary(getString(R.string.kor_KOR_f01) + " (" + getString(R.string.female) + ")");
            }
            else if (m_iVariantIndexkorKOR == 1) {
                m_prefLanguagekorKOR.setSummary(getString(R.string.kor_KOR_m01) + " (" + getString(R.string.male) + ")");
            }
            else {
                m_prefLanguagekorKOR.setSummary(getString(R.string.kor_KOR_f01) + " (" + getString(R.string.female) + ")");
            }
        }//if
        else if (preference.getKey().equals("select_eng_USA_variant")) {
            // The US English list has a single entry, so its summary is set to the f01 label
            // whatever value arrives.
            m_iVariantIndexengUSA = iValue;

            m_prefLanguageengUSA.setSummary(getString(R.string.eng_USA_f01) + " (" + getString(R.string.female) + ")");
        }//if
        else if (preference.getKey().equals("select_zho_CHN_variant")) {
            // Chinese, Spanish, German, French, British English and Italian handle a change the
            // same way as US English: store the number, then set the f01 label.
            m_iVariantIndexzhoCHN = iValue;

            m_prefLanguagezhoCHN.setSummary(getString(R.string.zho_CHN_f01) + " (" + getString(R.string.female) + ")");
        }//if
        else if (preference.getKey().equals("select_spa_ESP_variant")) {
            m_iVariantIndexspaESP = iValue;

            m_prefLanguagespaESP.setSummary(getString(R.string.spa_ESP_f01) + " (" + getString(R.string.female) + ")");
        }//if
        else if (preference.getKey().equals("select_deu_DEU_variant")) {
            m_iVariantIndexdeuDEU = iValue;

            m_prefLanguagedeuDEU.setSummary(getString(R.string.deu_DEU_f01) + " (" + getString(R.string.female) + ")");
        }//if
        else if (preference.getKey().equals("select_fra_FRA_variant")) {
            m_iVariantIndexfraFRA = iValue;

            m_prefLanguagefraFRA.setSummary(getString(R.string.fra_FRA_f01) + " (" + getString(R.string.female) + ")");
        }//if
        else if (preference.getKey().equals("select_eng_GBR_variant")) {
            m_iVariantIndexengGBR = iValue;

            m_prefLanguageengGBR.setSummary(getString(R.string.eng_GBR_f01) + " (" + getString(R.string.female) + ")");
        }//if
        else if (preference.getKey().equals("select_ita_ITA_variant")) {
            m_iVariantIndexitaITA = iValue;

            m_prefLanguageitaITA.setSummary(getString(R.string.ita_ITA_f01) + " (" + getString(R.string.female) + ")");
        }//if

		// A key that matches none of the branches still returns true, so the change is accepted
		// without any field being updated.
		return true;
	}

	/**
	 * Starts the Notice activity for any clicked preference that uses this listener; in this class
	 * only the licences entry registers it. Returns true to mark the click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
	    Intent oIntent = new Intent(getActivity(), Notice.class);
        startActivity(oIntent);
	    return true;
	}

	
    //==============================================================================
    // Static methods
    //==============================================================================
	
	public static boolean isLanguageSupported(final String input) {
	    // Exact, case-sensitive scan of SUPPORTED_LANGUAGES that stops at the first match.
	    // "eng-USA" gives true; "en-US" or "ENG" give false; null gives false because equals(null)
	    // is false.
	    boolean bResult = false;
	    
	    for (String szLanguage: SUPPORTED_LANGUAGES) {
	        if (szLanguage.equals(input)) {
	            bResult = true;
	            break;
	        }
	    }
        return bResult;
	}


    /**
     * Probes the file system for the voice or voices named by lang and records each location in
     * its static field. A voice counts as installed only when all of its files are in one folder.
     * The storage folder is tried first, so a complete copy there wins over one in the system
     * folder. A bare or language-country tag checks the default voice (both voices for Korean),
     * while a full tag checks that voice alone. Unknown tags and null match no branch, leave every
     * field untouched and return false.
     */
    public static boolean isDataInstalled(final String lang) {
        // lang can be like "ita-ITA-f01".
        boolean bResult = false;
        
        // Korean tags check both voices; the result is true when either voice is found.
        if (("kor".equals(lang)) || ("kor-KOR".equals(lang))) {
            // 0 .. 4 (5 datafiles)
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 4])) {
                // Storage takes priority: the system folder is checked only when at least one of
                // the five files is missing from storage, since && stops at the first missing
                // name.
                m_iDataPathOfkorKORf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 4])) {
                // Set only if all five names exist in the system folder. A set split across both
                // folders, say the .qs only in storage and the rest only in the system folder,
                // fails both checks and ends as DATA_EXISTS_IN_NOWHERE.
                m_iDataPathOfkorKORf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                // Set explicitly, so a voice removed since the last probe is marked missing rather
                // than keeping its old location.
                m_iDataPathOfkorKORf01 = DATA_EXISTS_IN_NOWHERE;
            }

            // 5 .. 9 (5 datafiles)
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 4])) {
                // The m01 check includes smt_ko_KR.lng again (entry 09), so each Korean voice
                // needs that shared file in the same folder as its own four files.
                m_iDataPathOfkorKORm01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 4])) {
                m_iDataPathOfkorKORm01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOfkorKORm01 = DATA_EXISTS_IN_NOWHERE;
            }

            // True if at least one Korean voice was found; both fields are updated either way.
            if ((m_iDataPathOfkorKORf01 == DATA_EXISTS_IN_NOWHERE) && (m_iDataPathOfkorKORm01 == DATA_EXISTS_IN_NOWHERE)) {
                // bResult is false in this case.
            }
            else {
                bResult = true;
            }
        }
        else if (("kor-KOR-f01".equals(lang))) {
            // A full Korean tag checks only f01 and leaves the m01 field as it was.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 4])) {
                m_iDataPathOfkorKORf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_F01_DATA + 4])) {
                m_iDataPathOfkorKORf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfkorKORf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("kor-KOR-m01".equals(lang))) {
            // Same three-way check for the male voice, starting at offset 5.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 4])) {
                m_iDataPathOfkorKORm01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_KOR_KOR_M01_DATA + 4])) {
                m_iDataPathOfkorKORm01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfkorKORm01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("eng".equals(lang)) || ("eng-USA".equals(lang))) {
            // Plain "eng" and "eng-USA" check only the f01 voice, at offsets 10 to 14; d01 is
            // probed only through its own full tag.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 4])) {
                m_iDataPathOfengUSAf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 4])) {
                m_iDataPathOfengUSAf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOfengUSAf01 = DATA_EXISTS_IN_NOWHERE;
            }
            
            // True for a storage (1) or system (0) location alike; a caller that needs the folder
            // reads the field through its getter.
            if (m_iDataPathOfengUSAf01 != DATA_EXISTS_IN_NOWHERE) {
                bResult = true;
            }
            else {
                // bResult is false in this case.
            }
        }
        else if (("eng-USA-f01".equals(lang))) {
            // The full f01 tag runs the same check but sets the result inside each found branch.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 4])) {
                m_iDataPathOfengUSAf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_F01_DATA + 4])) {
                m_iDataPathOfengUSAf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfengUSAf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("eng-USA-d01".equals(lang))) {
            // The d01 voice is checked only here, using files 15 to 19.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 4])) {
                m_iDataPathOfengUSAd01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_USA_D01_DATA + 4])) {
                m_iDataPathOfengUSAd01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfengUSAd01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("zho".equals(lang)) || ("zho-CHN".equals(lang))) {
            // Chinese needs all six files, 20 to 25; missing the .cart file alone is enough to
            // fail a folder.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 4])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 5])) {
                m_iDataPathOfzhoCHNf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 4])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 5])) {
                m_iDataPathOfzhoCHNf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOfzhoCHNf01 = DATA_EXISTS_IN_NOWHERE;
            }
            
            if (m_iDataPathOfzhoCHNf01 != DATA_EXISTS_IN_NOWHERE) {
                bResult = true;
            }
            else {
                // bResult is false in this case.
            }
        }
        else if (("zho-CHN-f01".equals(lang))) {
            // The full Chinese tag repeats the six-file check with the result set in each found
            // branch.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 4])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 5])) {
                m_iDataPathOfzhoCHNf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 4])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ZHO_CHN_F01_DATA + 5])) {
                m_iDataPathOfzhoCHNf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfzhoCHNf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("spa".equals(lang)) || ("spa-ESP".equals(lang))) {
            // Spanish uses files 26 to 30; its fifth name is a .dic file rather than .lng, and the
            // check treats every name alike.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 4])) {
                m_iDataPathOfspaESPf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 4])) {
                m_iDataPathOfspaESPf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOfspaESPf01 = DATA_EXISTS_IN_NOWHERE;
            }
            
            if (m_iDataPathOfspaESPf01 != DATA_EXISTS_IN_NOWHERE) {
                bResult = true;
            }
            else {
                // bResult is false in this case.
            }
        }
        else if (("spa-ESP-f01".equals(lang))) {
            // Full Spanish tag, same files, result set per branch.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 4])) {
                m_iDataPathOfspaESPf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_SPA_ESP_F01_DATA + 4])) {
                m_iDataPathOfspaESPf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfspaESPf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("deu".equals(lang)) || ("deu-DEU".equals(lang))) {
            // German, files 31 to 35.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 4])) {
                m_iDataPathOfdeuDEUf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 4])) {
                m_iDataPathOfdeuDEUf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOfdeuDEUf01 = DATA_EXISTS_IN_NOWHERE;
            }
            
            if (m_iDataPathOfdeuDEUf01 != DATA_EXISTS_IN_NOWHERE) {
                bResult = true;
            }
            else {
                // bResult is false in this case.
            }
        }
        else if (("deu-DEU-f01".equals(lang))) {
            // Full German tag, same five files.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 4])) {
                m_iDataPathOfdeuDEUf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_DEU_DEU_F01_DATA + 4])) {
                m_iDataPathOfdeuDEUf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfdeuDEUf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("fra".equals(lang)) || ("fra-FRA".equals(lang))) {
            // French, files 36 to 40.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 4])) {
                m_iDataPathOffraFRAf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 4])) {
                m_iDataPathOffraFRAf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOffraFRAf01 = DATA_EXISTS_IN_NOWHERE;
            }
            
            if (m_iDataPathOffraFRAf01 != DATA_EXISTS_IN_NOWHERE) {
                bResult = true;
            }
            else {
                // bResult is false in this case.
            }
        }
        else if (("fra-FRA-f01".equals(lang))) {
            // Full French tag, same five files.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 4])) {
                m_iDataPathOffraFRAf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_FRA_FRA_F01_DATA + 4])) {
                m_iDataPathOffraFRAf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOffraFRAf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("eng-GBR".equals(lang))) {
            // British English is matched only by "eng-GBR" or its full tag, because plain "eng"
            // was already taken by the US branch above.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 4])) {
                m_iDataPathOfengGBRf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 4])) {
                m_iDataPathOfengGBRf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOfengGBRf01 = DATA_EXISTS_IN_NOWHERE;
            }
            
            if (m_iDataPathOfengGBRf01 != DATA_EXISTS_IN_NOWHERE) {
                bResult = true;
            }
            else {
                // bResult is false in this case.
            }
        }
        else if (("eng-GBR-f01".equals(lang))) {
            // Full British English tag, files 41 to 45.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 4])) {
                m_iDataPathOfengGBRf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ENG_GBR_F01_DATA + 4])) {
                m_iDataPathOfengGBRf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfengGBRf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }
        else if (("ita".equals(lang)) || ("ita-ITA".equals(lang))) {
            // Italian, files 46 to 50, the last group in the table.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 4])) {
                m_iDataPathOfitaITAf01 = DATA_EXISTS_IN_STORAGE_AREA;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 4])) {
                m_iDataPathOfitaITAf01 = DATA_EXISTS_IN_SYSTEM_AREA;
            }
            else {
                m_iDataPathOfitaITAf01 = DATA_EXISTS_IN_NOWHERE;
            }
            
            if (m_iDataPathOfitaITAf01 != DATA_EXISTS_IN_NOWHERE) {
                bResult = true;
            }
            else {
                // bResult is false in this case.
            }
        }
        else if (("ita-ITA-f01".equals(lang))) {
            // Full Italian tag, same five files.
            if (isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 0])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 1])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 2])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 3])
                    && isFileExistsInStorageArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 4])) {
                m_iDataPathOfitaITAf01 = DATA_EXISTS_IN_STORAGE_AREA;
                bResult = true;
            }
            else if (isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 0])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 1])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 2])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 3])
                    && isFileExistsInSystemArea(szVoiceDataFiles[START_INDEX_OF_ITA_ITA_F01_DATA + 4])) {
                m_iDataPathOfitaITAf01 = DATA_EXISTS_IN_SYSTEM_AREA;
                bResult = true;
            }
            else {
                m_iDataPathOfitaITAf01 = DATA_EXISTS_IN_NOWHERE;
            }
        }

        // False when nothing was found or when the tag matched no branch.
        return bResult;
    }

    
    /**
     * Builds the path by appending the name to SMT_SYSTEM_PATH and reports whether anything exists
     * there; File.exists is also true for a directory of that name.
     */
    public static boolean isFileExistsInSystemArea(final String szFileName) {
        File    fileInSystemArea = new File(SMT_SYSTEM_PATH + szFileName);

        return fileInSystemArea.exists();
    }
    
    
    /**
     * Same test under SMT_DATA_PATH; for example, "smt_de_DE.dic" is looked for at SMT_DATA_PATH
     * followed by that name.
     */
    public static boolean isFileExistsInStorageArea(final String szFileName) {
        File    fileInStorageArea = new File(SMT_DATA_PATH + szFileName);
        
        return fileInStorageArea.exists();
    }
    
    
    /**
     * Returns the last location recorded by isDataInstalled or a setter, or DATA_EXISTS_IN_NOWHERE
     * if neither has run; no file check happens here.
     */
    public static int getDataPathOfkorKORf01() {
        return m_iDataPathOfkorKORf01;
    }
    
    /**
     * Updated by a bare Korean tag or by "kor-KOR-m01".
     */
    public static int getDataPathOfkorKORm01() {
        return m_iDataPathOfkorKORm01;
    }
    
    /**
     * Updated by "eng", "eng-USA" or "eng-USA-f01".
     */
    public static int getDataPathOfengUSAf01() {
        return m_iDataPathOfengUSAf01;
    }
    
    /**
     * Updated only by an "eng-USA-d01" probe or its setter; bare English tags leave it alone.
     */
    public static int getDataPathOfengUSAd01() {
        return m_iDataPathOfengUSAd01;
    }
    
    /**
     * Reflects the six-file Chinese check.
     */
    public static int getDataPathOfzhoCHNf01() {
        return m_iDataPathOfzhoCHNf01;
    }
    
    /**
     * Updated by "spa", "spa-ESP" or the full Spanish tag.
     */
    public static int getDataPathOfspaESPf01() {
        return m_iDataPathOfspaESPf01;
    }
    
    /**
     * Updated by "deu", "deu-DEU" or the full German tag.
     */
    public static int getDataPathOfdeuDEUf01() {
        return m_iDataPathOfdeuDEUf01;
    }
    
    /**
     * Updated by "fra", "fra-FRA" or the full French tag.
     */
    public static int getDataPathOffraFRAf01() {
        return m_iDataPathOffraFRAf01;
    }
    
    /**
     * Updated only by "eng-GBR" or "eng-GBR-f01".
     */
    public static int getDataPathOfengGBRf01() {
        return m_iDataPathOfengGBRf01;
    }
    
    /**
     * Updated by "ita", "ita-ITA" or the full Italian tag.
     */
    public static int getDataPathOfitaITAf01() {
        return m_iDataPathOfitaITAf01;
    }
    
    
    /**
     * Overwrites the shared location without touching the file system or the preference file. The
     * value is stored as given, so passing one of the DATA_EXISTS codes keeps later comparisons
     * meaningful.
     */
    public static void setDataPathOfkorKORf01(final int iDataPath) {
        m_iDataPathOfkorKORf01 = iDataPath;
    }
    
    /**
     * Shared by every instance and static caller; the next isDataInstalled call for Korean
     * replaces it.
     */
    public static void setDataPathOfkorKORm01(final int iDataPath) {
        m_iDataPathOfkorKORm01 = iDataPath;
    }
    
    /**
     * Replaced again by the next probe of a bare or full US English f01 tag.
     */
    public static void setDataPathOfengUSAf01(final int iDataPath) {
        m_iDataPathOfengUSAf01 = iDataPath;
    }
    
    /**
     * Replaced again only by the next "eng-USA-d01" probe.
     */
    public static void setDataPathOfengUSAd01(final int iDataPath) {
        m_iDataPathOfengUSAd01 = iDataPath;
    }
    
    /**
     * Replaced again by the next Chinese probe.
     */
    public static void setDataPathOfzhoCHNf01(final int iDataPath) {
        m_iDataPathOfzhoCHNf01 = iDataPath;
    }
    
    /**
     * Replaced again by the next Spanish probe.
     */
    public static void setDataPathOfspaESPf01(final int iDataPath) {
        m_iDataPathOfspaESPf01 = iDataPath;
    }
    
    /**
     * Replaced again by the next German probe.
     */
    public static void setDataPathOfdeuDEUf01(final int iDataPath) {
        m_iDataPathOfdeuDEUf01 = iDataPath;
    }
    
    /**
     * Replaced again by the next French probe.
     */
    public static void setDataPathOffraFRAf01(final int iDataPath) {
        m_iDataPathOffraFRAf01 = iDataPath;
    }
    
    /**
     * Replaced again by the next British English probe.
     */
    public static void setDataPathOfengGBRf01(final int iDataPath) {
        m_iDataPathOfengGBRf01 = iDataPath;
    }
    
    /**
     * Replaced again by the next Italian probe.
     */
    public static void setDataPathOfitaITAf01(final int iDataPath) {
        m_iDataPathOfitaITAf01 = iDataPath;
    }
}
