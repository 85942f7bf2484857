/*
 * Process-wide singleton that holds the app's settings and paths: it opens four preference files,
 * caches the installed engine path and the interface version, and answers environment checks such
 * as network, device type and store availability. init must run first with a Context; until then
 * the context, the two cached preference handles and the connectivity manager are null, so typed
 * reads return their defaults, writes are dropped, and checkNetwork and isDownloadAvailable report
 * false. The typed get/set pairs all route through getSharedPrefs, and each has an overload that
 * targets the main file. The engine path lives both in a static field and in the main preferences,
 * and set_INSTALLED_ENGINE_PATH writes the two together.
 */
package com.samsung.SMT.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.Settings;

import com.samsung.SMT.engine.SmtTTS;
import com.samsung.SMT.ref.LanguageData;
import com.samsung.SMT.ref.LanguageData.eVOICE_TYPE;

import java.util.List;
import java.util.Set;

public class CHelper
{
	public static final String SMT_KEY_CODEC_TYPE					= "com.samsung.SMT.SMT_KEY_CODEC_TYPE";
	public static final String SMT_KEY_DOMAIN						= "com.samsung.SMT.SMT_KEY_DOMAIN";
	public static final String SMT_KEY_QOS_WAIT_TIME				= "com.samsung.SMT.SMT_KEY_QOS_WAIT_TIME";
	public static final String SMT_KEY_QOS_WAIT_CHUNK				= "com.samsung.SMT.SMT_KEY_QOS_WAIT_CHUNK";
	public static final String SMT_KEY_QOS_LEVEL					= "com.samsung.SMT.SMT_KEY_QOS_LEVEL";
	public static final String SMT_KEY_SERVERTTS_CREDENTIAL			= "com.samsung.SMT.SMT_KEY_SERVERTTS_CREDENTIAL";
	public static final String SMT_KEY_VOICEEFFECT					= "com.samsung.SMT.KEY_VOICEEFFECT";
	public static final String SMT_KEY_SPECTRUM						= "com.samsung.SMT.KEY_SPECTRUM";
	public static final String SMT_KEY_PARAM						= "com.samsung.SMT.KEY_PARAM";
	public static final String SMT_KEY_PARAM_DISABLE_NOTICE_POPUP	= "DISABLE_NOTICE_POPUP";
	public static final String SMT_ACTION_INSTALL_FINISHED			= "com.samsung.SMT.ACTION_INSTALL_FINISHED";

	// For MAIN PREFERENCE
	public static final String SHARED_PREFS_NAME 					= "SamsungTTSSettings";
	public static final String SMT_LANGUAGE_PACK_PREFIX 			= "com.samsung.SMT.lang";
	public static final String SMT_VDATA_PREFIX 					= "smt";
	public static final String SMT_VARIANT_INFO						= "-Variant Info";
	public static final String SMT_ENABLE_SANDBOX_DB 				= "SMT_ENABLE_SANDBOX_DB";
	public static final String SMT_INPUT_TEXT_IN_ERROR_CASE 		= "SMT_INPUT_TEXT_IN_ERROR_CASE";
	public static final String SMT_ENGINE_PATH 						= "SMT_ENGINE_PATH";
	public static final String SMT_ENGINE_VERSION 					= "SMT_ENGINE_VERSION";
	public static final String SMT_SERVER_CHECKFARM_DATE 			= "SMT_SERVER_CHECKFARM_DATE";
	public static final String SMT_INSTALLED_DB_VERSION 			= "SMT_INSTALLED_DB_VERSION";
	public static final String SETTING_VOICEEFFECTS 				= "SETTING_VOICEEFFECTS";
	public static final String SETTING_SPECTRUM 					= "SETTING_SPECTRUM";
	public static final String VOICE_VOLUME 						= "Voice Volume";
	public static final String SMT_INSTALLED_LANGUAGE_PACK 			= "SMT_INSTALLED_LANGUAGE_PACK";
	public static final String SMT_SERVER_SUPPORT_LANGUAGES			= "SMT_SERVER_SUPPORT_LANGUAGES";
	public static final String SMT_SETLANGUAGE_STATUS 			 	= "SMT_SETLANGUAGE_STATUS";
	public static final String SMT_BLOCK_PRIVATE_LOG				= "SMT_BLOCK_PRIVATE_LOG";

	// For Feature control
	public static final String SMT_LATEST_INSTALLED_ENGINE_PATH 	= "SMT_LATEST_INSTALLED_ENGINE_PATH";
	public static final String SMT_LAST_INSTALLED_VERSION			= "SMT_LAST_INSTALLED_VERSION";

	// For StubCheck
	public static final String SMT_STUB_NEW_VERSION 				= "_STUB_NEW_VERSION";
	
	// For NetworkCheck
	public static final String STUB_SERVER_URL 						= "http://stub.example/stub/stubUpdateCheck.as";
	public static final String BROADCAST_FULL_UPDATE_LIST 			= "BROADCAST_FULL_UPDATE_LIST";
	public static final String BROADCAST_INSTALL_COMPLETE			= "com.samsung.SMT.intent.action.INSTALL_COMPLETE";
	public static final String BROADCAST_DB_FILELIST 				= "BROADCAST_DB_FILELIST";
	public static final String BROADCAST_DB_FILELIST_COUNT			= "BROADCAST_DB_FILELIST_COUNT";
	public static final String BROADCAST_UPDATE_DB_FILE 			= "BROADCAST_UPDATE_DB_FILE";
	public static final String BROADCAST_CURRENT_LANGUAGE_VERSION 	= "BROADCAST_CURRENT_LANGUAGE_VERSION";
	public static final String BROADCAST_CURRENT_LANGUAGE_INFO 		= "BROADCAST_CURRENT_LANGUAGE_INFO";

	// For Debug Options
	public static final String DEBUG_OPTION_ENABLE 					= "DEBUG_OPTION_ENABLE";
	public static final String DEBUG_OPTION_LOG 					= "debug_options_log";
	public static final String DEBUG_OPTION_WAVE 					= "debug_options_wave";
	public static final String DEBUG_OPTION_TOAST 					= "debug_options_toast";

	// For StubCheck status
	public static final String STUBCHECK_STATUS 					= "SMT_STUBCHECK_STATUS";
	public static final String STUBCHECK_STATUS_IDLE 				= "STUB_IDLE";
	public static final String STUBCHECK_STATUS_SUCCESS 			= "STUB_SUCCESS";
	public static final String STUBCHECK_STATUS_SERVER_NOT_AVAILABLE= "STUB_SERVER_NOT_AVAILABLE";
	public static final String STUBCHECK_STATUS_NETWORK_NOT_AVAILABLE= "STUB_NETWORK_NOT_AVAILABLE";
	public static final String STUBCHECK_STATUS_CONNECTION_FAILED 	= "STUB_CONNECTION_FAILED";
	public static final String STUBCHECK_STATUS_STUB_MALFORMED_URL 	= "STUB_MALFORMED_URL";
	public static final String STUBCHECK_STATUS_IOEXCEPTION 		= "STUB_IOEXCEPTION";
	public static final String STUBCHECK_STATUS_XML_PARSING_ERROR 	= "STUB_XML_PARSING_ERROR";
	public static final String STUBCHECK_STATUS_INVALID_RESULT 		= "STUB_INVALID_RESULT";

	public static final String PD_TEST_PATH 					= "/sdcard/go_to_andromeda.test";

	//For Downloadable pack list
	public static final String SMT_STUB_CHECKLIST					= "SMT_STUB_CHECKLIST";
	public static final String SMT_STUB_CHECKLIST_DATE				= "SMT_STUB_CHECKLIST_DATE";
	public static final String SMT_STUB_CHECK_STATE					= "SMT_STUB_CHECK_STATE";
	/**
	 * Matched as a substring of installed package names in checkSamsungApps, not as an exact name.
	 */
	public static final String SAMSUNGAPPS							= "com.sec.android.app.samsungapps";		// SamsungApps
	public static final String SAMSUNGAPPS_DEEPLINK_PREFIX 			= "samsungapps://productDetail/";		
	/**
	 * This product is int arithmetic, 86,400,000 ms, which fits in an int; the week and month
	 * values multiply this long, so 30 days gives 2,592,000,000 ms without overflow.
	 */
	public static final long DURATION_DAY 							= 24 * 60 * 60 * 1000;						// 1day 60min * 60sec * 1000ms 
	public static final long DURATION_WEEK 							= 7 * DURATION_DAY;							// 1week 
	public static final long DURATION_MONTH 						= 30 * DURATION_DAY;						// 1month
	/**
	 * 5 * 60 * 1000 = 300,000 ms.
	 */
	public static final long DURATION_5MIN 							= 5 * 60 * 1000; //5min

	// For CSC Sales code
	public static final String CSC_PATH 							= "/system/csc/sales_code.dat";
	
	// For variants
	public static final int LANGUAGE_SET_LANGUAGE	= 0;
	public static final int LANGUAGE_SET_COUNTRY	= 1;
	public static final int LANGUAGE_SET_VARIANT	= 2;

	// For multi-user environment
	public static final int PER_USER_RANGE 			= 100000;

	/**
	 * True only on builds whose type is exactly "eng"; fixed at class load.
	 */
	public static final boolean DEBUG 				= "eng".equals(Build.TYPE);
	public static final String TAG 					= "SamsungTTS";
	/**
	 * Filled in init from the package versionCode and compared there with the value last stored in
	 * the preferences.
	 */
	public static int VER_INTERFACE 				= 0;
	/**
	 * Filled only by checkVersion; it keeps its previous value if the engine query throws.
	 */
	public static int VER_ENGINE 					= 0;

	// For Update files
	private static String SMT_DATA_PATH 			= "";
	/**
	 * Starts as the system path and is replaced by the app's private files directory on every init
	 * that runs its body.
	 */
	private static String SMT_SANDBOX_PATH 			= "/system/tts/lang_SMT";
	private static final String SMT_SYSTEM_PATH 	= "/system/tts/lang_SMT";
	private static final String SVOX_SYSTEM_PATH 	= "/system/tts/lang_SVOXP";
	
	/**
	 * volatile so that the double-checked read in get sees a fully constructed instance.
	 */
	private static volatile CHelper	mInstance 		= null;
	private Context mContext 						= null;
	private ConnectivityManager mCM 					= null;
	private SharedPreferences mSharedPrefs_Main 	= null;
	private SharedPreferences mSharedPrefs_StubList	= null;
	/**
	 * In-memory copy of the main-preferences key SMT_LATEST_INSTALLED_ENGINE_PATH, loaded in init;
	 * an empty string means no engine is installed.
	 */
	private static String SMT_INSTALLED_ENGINE_PATH = "";
	/**
	 * Cache for isTablet; it stays empty until the system property is read.
	 */
	private static String mDeviceType 				= "";
	/**
	 * Set only by checkSamsungApps during init and read by isDownloadAvailable.
	 */
	private boolean mIsSamsungAppsEnable = false;

	static
	{
		try
		{
			// getExternalStorageDirectory can throw in odd environments, so a relative fallback
			// path is kept instead of failing class loading.
			SMT_DATA_PATH = Environment.getExternalStorageDirectory() + "/.SMT";
		}
		catch (Exception e)
		{
			SMT_DATA_PATH = "sdcard/.SMT";
		}
	}

	/**
	 * MAIN and STUBLIST map to handles opened once in init; DB_FILE_LIST and DOWNLOAD_LIST are
	 * opened from the context on each access.
	 */
	public enum eSHARED_PREFS
	{
		MAIN,
		STUBLIST,
		/** The voice data files each pack copied (SMT_DBFILE_LIST). */
		DB_FILE_LIST,
		/** The downloadable list (SMT_DOWNLOADABLE_LIST). */
		DOWNLOAD_LIST
	}

	/**
	 * Needs mContext, so it is called from init only after the context is stored. It stops at the
	 * first package whose name contains the store name. If none matches, the flag keeps its
	 * earlier value.
	 */
	private void checkSamsungApps()
	{
		PackageManager pacMgr;
		List<ApplicationInfo> packages;

		try
		{
			pacMgr		= mContext.getPackageManager();
			packages	= pacMgr.getInstalledApplications(0);

			for (ApplicationInfo packageInfo : packages)
			{
				if (packageInfo.packageName.contains(SAMSUNGAPPS))
				{
					mIsSamsungAppsEnable = true;
					return;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mIsSamsungAppsEnable = false;
		}
	}

	public static CHelper get()
	{
		if (mInstance == null)
		{
			// The lock is the shared TAG string constant, so any other code that synchronizes on
			// the same literal contends for this lock.
			synchronized(CHelper.TAG)
			{
				if(mInstance == null)
				{
					mInstance = new CHelper();
				}
			}
		}
		return mInstance;
	}

	private SharedPreferences getSharedPrefs(eSHARED_PREFS type)
	{
		// Starts at the main handle so that an unmatched type still gets the main file; before
		// init this is null.
		SharedPreferences sp = mSharedPrefs_Main;
	
		switch (type)
		{
		case MAIN:
			sp = mSharedPrefs_Main;
			break;
		case STUBLIST:
			sp = mSharedPrefs_StubList;
			break;
		case DB_FILE_LIST:
			sp = mContext == null ? null : mContext.getSharedPreferences("SMT_DBFILE_LIST", Context.MODE_PRIVATE);
			break;
		case DOWNLOAD_LIST:
			sp = mContext == null ? null : mContext.getSharedPreferences("SMT_DOWNLOADABLE_LIST", Context.MODE_PRIVATE);
			break;
		}
		return sp;
	}

	/**
	 * Returns the value of device type tablet.
	 */
	static public boolean isTablet()
	{

		// If local device type is empty
		if (CHelper.mDeviceType == null || CHelper.mDeviceType.length() <= 0)
		{
			// Set from system properties
			CHelper.mDeviceType = SystemProperties.get("ro.build.characteristics");
		}

		// True only when the cached value contains "tablet"; an empty property is read again on
		// each call, because the cache test treats empty as unset.
		return !(CHelper.mDeviceType == null || CHelper.mDeviceType.contains("tablet") == false);
	}
	
	public String INSTALLED_ENGINE_PATH()
	{
		// The path is returned only if it is non-empty and still exists on disk. Otherwise the
		// stored preference is also cleared to "" and null is returned, so one failed check makes
		// later calls fail fast until a new path is set.
		if (CString.isValid(SMT_INSTALLED_ENGINE_PATH))
		{
			try
			{
				if (CFile.isExist(SMT_INSTALLED_ENGINE_PATH))
				{
					return SMT_INSTALLED_ENGINE_PATH;
				}
				CLog.d("Invalid INSTALLED_ENGINE_PATH = " + SMT_INSTALLED_ENGINE_PATH);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		reset_INSTALLED_ENGINE_PATH();
		return null;
	}

	public String SANDBOX_PATH()
	{
		return SMT_SANDBOX_PATH;
	}

	public String SMT_DATA_PATH()
	{
		return SMT_DATA_PATH;
	}

	public String SMT_SYSTEM_PATH()
	{
		return SMT_SYSTEM_PATH;
	}

	public String SVOX_SYSTEM_PATH()
	{
		return SVOX_SYSTEM_PATH;
	}

	public boolean checkNetwork()
	{
		boolean result = false;

		// Null until init has run, so the answer is false before that.
		if (mCM != null)
		{
			NetworkInfo info = mCM.getActiveNetworkInfo();
			if (info != null)
			{
				result = info.isConnected();
			}
		}

		return result;
	}

	public void checkVersion()
	{
		try
		{
			// Any exception from the engine is swallowed, and nothing is logged in that case.
			VER_ENGINE = SmtTTS.get().getEngineVersion();
			CLog.i("Interface v%d / Engine v%d", VER_INTERFACE, VER_ENGINE);
		}
		catch (Exception e)
		{
		}
	}

	public void clearSP(eSHARED_PREFS type)
	{
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.clear();
			// apply writes asynchronously, unlike removeSP and setSPString, which use commit and
			// block until the disk write ends.
			editor.apply();
		}
	}

	/** The downloadable list is broadcast once the helper is bound to the app. */
	public boolean isBroadcastEnabled()
	{
		return mContext != null;
	}

	public boolean getSPBoolean(eSHARED_PREFS type, String key, boolean defValue)
	{
		boolean ret = defValue;
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			ret = sp.getBoolean(key, defValue);
		}
		return ret;
	}

	public boolean getSPBoolean(String key, boolean defValue)
	{
		return getSPBoolean(eSHARED_PREFS.MAIN, key, defValue);
	}

	public Editor getSPEdit(eSHARED_PREFS type)
	{
		SharedPreferences sp = getSharedPrefs(type);
		// No null check here, so callers need init to have run for MAIN or STUBLIST, or a context
		// for the other two.
		return sp.edit();
	}

	public int getSPInt(eSHARED_PREFS type, String key, int defValue)
	{
		int ret = defValue;
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			ret = sp.getInt(key, defValue);
		}
		return ret;
	}

	public int getSPInt(String key, int defValue)
	{
		return getSPInt(eSHARED_PREFS.MAIN, key, defValue);
	}

	public long getSPLong(eSHARED_PREFS type, String key, long defValue)
	{
		long ret = defValue;
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			ret = sp.getLong(key, defValue);
		}
		return ret;
	}

	public long getSPLong(String key, long defValue)
	{
		return getSPLong(eSHARED_PREFS.MAIN, key, defValue);
	}

	public String getSPString(eSHARED_PREFS type, String key, String defValue)
	{
		String ret = defValue;
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			ret = sp.getString(key, defValue);
		}
		return ret;
	}

	public String getSPString(String key, String defValue)
	{
		return getSPString(eSHARED_PREFS.MAIN, key, defValue);
	}

	public Set getSPStringSet(eSHARED_PREFS type, String key, Set defValue)
	{
		Set ret = defValue;
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			ret = sp.getStringSet(key, defValue);
		}
		return ret;
	}

	public Set getSPStringSet(String key, Set defValue)
	{
		return getSPStringSet(eSHARED_PREFS.MAIN, key, defValue);
	}

	public int getSpectrum()
	{
		// Defaults to 100 when the setting has never been stored; the voice effect below defaults
		// to 0.
		return getSPInt(eSHARED_PREFS.MAIN, SETTING_SPECTRUM, 100);
	}

	public int getVoiceEffect()
	{
		return getSPInt(eSHARED_PREFS.MAIN, SETTING_VOICEEFFECTS, 0);
	}

	public void init(Context context)
	{
		init(context, false);
	}

	public void init(Context context, boolean overwrite)
	{
		// Later calls are ignored unless overwrite is true, so the first context wins and the
		// prefs, paths and flags are read once.
		if (mContext == null || overwrite)
		{
			mContext = context;
			// Both handles must be set before the getSPString calls below, which would otherwise
			// return their defaults.
			mSharedPrefs_Main = mContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			mSharedPrefs_StubList = mContext.getSharedPreferences(SMT_STUB_CHECKLIST, Context.MODE_PRIVATE);
			SMT_SANDBOX_PATH = mContext.getFilesDir().getPath();
			SMT_INSTALLED_ENGINE_PATH = getSPString(SMT_LATEST_INSTALLED_ENGINE_PATH, "");

			checkSamsungApps();

			// Check and clear for unexpected engine and error exit
			String error_text = getSPString(SMT_INPUT_TEXT_IN_ERROR_CASE, "");
			if (CString.isValid(error_text))
			{
				CLog.e("Synthesize Error: text = %s", error_text);
				setSPString(SMT_INPUT_TEXT_IN_ERROR_CASE, "");
			}

			try
			{
				VER_INTERFACE = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionCode;
				int lastInstalledVerInterface = getSPInt(SMT_LAST_INSTALLED_VERSION, -1);
				// -1 marks a first run, where the current version is recorded as is. On a later
				// change, for example stored 5 and running 6, the cached engine path is cleared
				// and 6 is stored.
				if (lastInstalledVerInterface == -1)
				{
					setSPInt(SMT_LAST_INSTALLED_VERSION, VER_INTERFACE);
				}
				else if (VER_INTERFACE != lastInstalledVerInterface)
				{
					reset_INSTALLED_ENGINE_PATH();
					setSPInt(SMT_LAST_INSTALLED_VERSION, VER_INTERFACE);
					CLog.i("New version installed : v%d to v%d", lastInstalledVerInterface, VER_INTERFACE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Runs after the try block, so a failed package lookup still leaves network checks
			// working.
			mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}

	/**
	 * Reads a boolean flag from the main preferences; false when it is absent or before init.
	 */
	public boolean isBixbyAppServiceEnabled()
	{
		boolean ret = false;
		SharedPreferences sp = getSharedPrefs(eSHARED_PREFS.MAIN);
		if (sp != null)
		{
			ret = sp.getBoolean("isBixbyAppServiceEnabled", false);
		}
		return ret;
	}


	public boolean isDownloadAvailable()
	{
		if (mContext != null)
		{
			// Checks run in order: store package present, device setup finished, then user id
			// range; each failing stage logs its reason and returns false.
			if (mIsSamsungAppsEnable == false)
			{
				CLog.d("Access denied downloadable menu [SamsungApps]");
			}
			else if (0 != Settings.Global.getInt(mContext.getContentResolver(),
						Settings.Global.DEVICE_PROVISIONED, 0))
			{
				// Android uids are userId * 100000 + appId, so uid 1010123 gives user 10 and is
				// allowed, while 15010123 gives user 150 and is denied.
				int playerSerialNo = android.os.Process.myUid() / PER_USER_RANGE;
				// user ids of 100 and above are treated as KNOX containers
				if (playerSerialNo < 100)
				{
					return true;
				}
				else
				{
					CLog.d("Access denied downloadable menu [KNOX]");
				}
			}
			else
			{
				CLog.d("Access denied downloadable menu [SetupWizard]");
			}
		}
		return false;
	}

	public boolean jumpToStore(String url)
	{
		boolean res = false;

		if (mContext != null)
		{
			// Also rejects the literal text "null", which a string built from a null value would
			// produce.
			if (CString.isNullorEmpty(url) == false && url.equals("null") == false)
			{
				try
				{
					CLog.d("open : " + url);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK is needed because mContext may not be an Activity; the other flags
					// reuse an existing store screen instead of stacking copies.
					intent.addFlags(0
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					mContext.startActivity(intent);
					// This is logged and true is returned only if startActivity did not throw.
					LoggingHelper.get().insertLog("ST06");
					res = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	public void removeSP(eSHARED_PREFS type, String key)
	{
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.remove(key);
			// commit is synchronous, so the key is gone from disk when this returns.
			editor.commit();
		}
	}

	public void removeSP(String key)
	{
		removeSP(eSHARED_PREFS.MAIN, key);
	}

	public void reset_INSTALLED_ENGINE_PATH()
	{
		// An empty string, not null, because set_INSTALLED_ENGINE_PATH refuses null.
		set_INSTALLED_ENGINE_PATH("");
	}

	public void setBixbyAppServiceEnabled(boolean b)
	{
		SharedPreferences sp = getSharedPrefs(eSHARED_PREFS.MAIN);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.putBoolean("isBixbyAppServiceEnabled", b);
			editor.apply();
		}
	}

	public void setSPBoolean(eSHARED_PREFS type, String key, boolean value)
	{
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.apply();
		}
	}

	public void setSPBoolean(String key, boolean value)
	{
		setSPBoolean(eSHARED_PREFS.MAIN, key, value);
	}

	public void setSPInt(eSHARED_PREFS type, String key, int value)
	{
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.apply();
		}
	}

	public void setSPInt(String key, int value)
	{
		setSPInt(eSHARED_PREFS.MAIN, key, value);
	}

	public void setSPLong(eSHARED_PREFS type, String key, long value)
	{
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.putLong(key, value);
			editor.apply();
		}
	}

	public void setSPLong(String key, long value)
	{
		setSPLong(eSHARED_PREFS.MAIN, key, value);
	}

	public void setSPString(eSHARED_PREFS type, String key, String value)
	{
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public void setSPString(String key, String value)
	{
		setSPString(eSHARED_PREFS.MAIN, key, value);
	}

	public void setSPStringSet(eSHARED_PREFS type, String key, Set value)
	{
		SharedPreferences sp = getSharedPrefs(type);
		if (sp != null)
		{
			Editor editor = sp.edit();
			editor.putStringSet(key, value);
			editor.commit();
		}
	}

	public void setSPStringSet(String key, Set value)
	{
		setSPStringSet(eSHARED_PREFS.MAIN, key, value);
	}

	public void setVoiceIndex(LanguageData data, int index)
	{
		// The list-wide index is turned into a voice type and an index within that type.
		eVOICE_TYPE type = data.getVoiceType(index);

		int vindex = data.getVoiceIndexOfVoiceType(type, index);

		// The key is the language id plus "-Variant Info"; the value is the type name followed by
		// a two-digit index, so index 3 of a type becomes that name plus "03".
		setSPString(data.getLangID() + SMT_VARIANT_INFO, CString.format("%s%02d", type.name(),vindex));
	}

	public void set_INSTALLED_ENGINE_PATH(String path)
	{
		// An empty path is accepted and clears both copies; only null is refused and logged, with
		// the old path left in place.
		if (path != null)
		{
			SMT_INSTALLED_ENGINE_PATH = path;
			setSPString(SMT_LATEST_INSTALLED_ENGINE_PATH, SMT_INSTALLED_ENGINE_PATH);
		}
		else
		{
			CLog.e("Try to set SMT_INSTALLED_ENGINE_PATH with null");
		}
	}
}
