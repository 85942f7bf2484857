/*
 * Runs as a started, unbound Service that keeps the list of downloadable voice-data packages in
 * step with a bundled asset table and the app's SharedPreferences. On creation it restores the
 * DB-file list if needed, loads or rebuilds the downloadable list, and starts the service of each
 * installed package. It deletes the data files of packages that are no longer installed,
 * broadcasts list updates, and, when due, starts a ServerCheckThread. That thread's work goes
 * through requestAppCheck and parseAppCheckResponse, which build a store query from device and
 * network details and write result codes back into the given items. applyUpdate records each
 * package's installed file names, which removeStaleFiles later reads, and the DB-file list is
 * mirrored to the data path when the service is destroyed.
 */
package com.samsung.SMT;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import com.samsung.SMT.util.LoggingHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateManager extends Service {
	/**
	 * Every Log.e call guarded by this flag runs only on "eng" builds.
	 */
	private static final boolean isEngBuild = "eng".equals(android.os.Build.TYPE);
	/** The system property that points the store's app check elsewhere (the stub server). */
	public static final String STORE_URL_PROPERTY = "debug.smt.store.url";
	/**
	 * Created only by checkServerIfDue; onDestroy interrupts it if it is still running and drops
	 * the reference.
	 */
	private ServerCheckThread updateThread;
	/**
	 * Shared list that the asset and preference readers rebuild in place. readAssetVersion also
	 * clears it, so it is empty until syncDownloadableList refills it.
	 */
	ArrayList<DownloadableInfo> downloadableList = new ArrayList<>();
	String listVersion = "";
	private SharedPreferences dbFilePrefs = null, downloadableListPrefs = null, settingsPrefs = null;
	/**
	 * Counts only the services that startDownloadableServices started successfully; stopIfIdle and
	 * the end of that method stop this service when it is zero.
	 */
	int startedServiceCount = 0;
	SharedPreferences stubCheckPrefs = null;
	boolean autoStop = true;
	/**
	 * Set when the DB-file preferences change, and read by copyDbListFile(true) to decide whether
	 * the list is copied out on destroy.
	 */
	private boolean dbUpdated = false;
	static final String dbFileListPath = SamsungTTSPreference.SMT_DATA_PATH + "/"
			+ "SMT_DBFILE_LIST" + ".xml";
	/**
	 * Registered in onCreate for the install-finished action and unregistered in onDestroy, so
	 * both calls must stay paired.
	 */
	BroadcastReceiver installReceiver = new InstallFinishedReceiver(this);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (UpdateManager.isEngBuild) {
			Log.e("Samsung TTS", "UpdateManager - start");
		}
		// Runs before getSharedPreferences so that a restored SMT_DBFILE_LIST file is already in
		// place when the preferences are opened.
		copyDbListFile(false);
		downloadableListPrefs = getSharedPreferences(
				"SMT_DOWNLOADABLE_LIST", MODE_PRIVATE);
		dbFilePrefs = getSharedPreferences("SMT_DBFILE_LIST", MODE_PRIVATE);
		settingsPrefs = getSharedPreferences("SamsungTTSSettings", MODE_PRIVATE);
		stubCheckPrefs = getSharedPreferences("SMT_STUB_CHECKLIST", MODE_PRIVATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.SMT.ACTION_INSTALL_FINISHED");

		registerReceiver(installReceiver, filter);

		// Must come after the preference fields are set, because every step of initialize reads or
		// writes them.
		initialize();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(installReceiver);
		if (updateThread != null) {
			if (updateThread.isAlive()) {
				updateThread.interrupt();
			}
			updateThread = null;
		}
		if (UpdateManager.isEngBuild) {
			Log.e("Samsung TTS", "UpdateManager - end");
		}
		// Writes the DB-file list out only if dbUpdated was set during this service's life.
		copyDbListFile(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is not recreated by the system if it is killed; all of its work is triggered
		// from onCreate.
		return START_NOT_STICKY;
	}

	/**
	 * Stops the service only when no downloadable service was started and autoStop is still set.
	 */
	final void stopIfIdle() {
		if (startedServiceCount == 0 && autoStop) {
			stopSelf();
		}
	}

	/**
	 * A null argument marks a full list update: a fresh intent is made and
	 * BROADCAST_FULL_UPDATE_LIST is set to true. Otherwise the caller's intent is reused and the
	 * flag is false.
	 */
	void sendUpdateBroadcast(Intent intentSource) {
		Intent intent = intentSource;
		boolean fullUpdateRequired = false;
		if (intent == null) {
			fullUpdateRequired = true;
			intent = new Intent();
		}
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> recentTaskInfo = activityManager
				.getRecentTasks(3, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

		// Sends the broadcast only if the intent carries BROADCAST_UPDATE_DB_FILE, there are no
		// recent tasks, or the most recent task's base activity is InstallVoiceData. Only the
		// first of up to three recent tasks is examined.
		if (intent.getBooleanExtra("BROADCAST_UPDATE_DB_FILE", false) == true
				|| recentTaskInfo.size() <= 0
				|| recentTaskInfo.get(0).baseIntent.getComponent().getClassName()
						.equals("com.samsung.SMT.gui.InstallVoiceData") == true) {
			intent.putExtra("BROADCAST_FULL_UPDATE_LIST", fullUpdateRequired);
			intent.setPackage("com.samsung.SMT");
			intent.setAction("com.samsung.SMT.ACTION_UPDATE_LIST");
			this.sendBroadcast(intent);
		}
	}

	/**
	 * Returns false and changes nothing when the package lists no files. Otherwise it stores the
	 * file names and the variant info and sets dbUpdated.
	 */
	boolean applyUpdate(DownloadableInfo downloaded) {
		boolean bRet = false;
		if (downloaded.getFiles().size() > 0) {
			String str = "";
			int systemLibVersionCode = Integer.parseInt(downloaded.getVersionCode());
			for (int fileIndex = 0; fileIndex < downloaded.files.size(); fileIndex++) {
				// Builds a tab-terminated list, for example files "a.lng" and "pp_b" give
				// "a.lng\tpp_b\t". removeStaleFiles later splits this string on tabs.
				str = str
						.concat(String.format("%s\t",
								downloaded.files.get(fileIndex)));
				// PIL files are copied only when the package's version code is below the running
				// service's version and the name is longer than two characters, so substring(0, 2)
				// cannot fail.
				if (systemLibVersionCode < SamsungTTSService.currentVersionCode&& downloaded.files.get(fileIndex).length() > 2)
				{
					String strPil = downloaded.files.get(fileIndex).toString();
					String headerPil = strPil.substring(0, 2);
					if (headerPil.equals("lx") || headerPil.equals("pp"))
					{
						String systemSrc = String.format("%s/%s", "/system/tts/lang_SVOXP", strPil);
						String updateDest = String.format("%s/%s", SamsungTTSPreference.SMT_DATA_PATH, strPil);
						if (copyFile(systemSrc, updateDest))
						{
							Log.e("Samsung TTS", String.format("UpdateManger - Update PIL file [%s][%s] [%dto%d]", downloaded.getDisplayName(),strPil,systemLibVersionCode, SamsungTTSService.currentVersionCode));
						}
					}
				}
			}

			SharedPreferences.Editor prefEditor = dbFilePrefs.edit();
			prefEditor.putString(downloaded.packageName, str);
			prefEditor.commit();

			saveVariantInfo(downloaded);

			bRet = dbUpdated = true;
		}
		return bRet;
	}

	/**
	 * Returns false for an empty path or a missing source; otherwise it overwrites the destination
	 * in 1 KB chunks and returns false on any I/O error.
	 */
	private boolean copyFile(String srFile, String dtFile) {
		if (srFile.equals("") || dtFile.equals("")) {
			return false;
		}
		File f1 = new File(srFile);
		if (f1.exists() == false) {
			return false;
		}
		try (InputStream in = new FileInputStream(srFile);
				OutputStream out = new FileOutputStream(dtFile)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			Log.e("Samsung TTS", "copyfail : " + e.getMessage());
			return false;
		}
	}

	/**
	 * Each resultCode text is written, in order, to the next item of infos, so the response must
	 * list results in the same order as the query. appId values are only logged.
	 */
	private boolean parseAppCheckResponse(URL url, ArrayList<AppCheckItem> infos) {
		boolean bRet = false;
		SharedPreferences.Editor stubChecklistEditor = settingsPrefs.edit();

		try (InputStream stream = url.openStream()) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(stream, null);
			int eventType = xpp.getEventType();
			int index = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();

					if (tagName.equals("appId")) {
						eventType = xpp.next();
						if (eventType == XmlPullParser.TEXT) {
							Log.e("Samsung TTS", "appId : " + xpp.getText());
						}
					}
					if (tagName.equals("resultCode")) {
						eventType = xpp.next();
						if (eventType == XmlPullParser.TEXT) {
							infos.get(index).resultCode = xpp
									.getText();
							Log.e("Samsung TTS", "result : "
									+ infos.get(index).resultCode);
							// The index advances only when a resultCode has text. A response with
							// more results than items throws, and the catch-all then stores the
							// exception message as the status.
							index++;
						}
					}
				}

				eventType = xpp.next();
			}

			// Every outcome leaves a status string in settingsPrefs under SMT_STUBCHECK_STATUS,
			// committed after the try block.
			stubChecklistEditor.putString("SMT_STUBCHECK_STATUS", "STUB_SUCCESS");
			bRet = true;	
		} catch (XmlPullParserException e) {
			Log.e("Samsung TTS", "XML parsing error");
			stubChecklistEditor.putString("SMT_STUBCHECK_STATUS", "STUB_XML_PARSING_ERROR");
		} catch (SocketException e) {
			Log.e("Samsung TTS", "Server not available");
			stubChecklistEditor.putString("SMT_STUBCHECK_STATUS", "STUB_SERVER_NOT_AVAILABLE");
		} catch (UnknownHostException e) {
			Log.e("Samsung TTS", "Connection failed");
			stubChecklistEditor.putString("SMT_STUBCHECK_STATUS", "STUB_CONNECTION_FAILED");
		} catch (IOException e) {
			Log.e("Samsung TTS", "IOException");
			stubChecklistEditor.putString("SMT_STUBCHECK_STATUS", "STUB_IOEXCEPTION");
		} catch (Exception e) {
			Log.e("Samsung TTS", "Exception");
			stubChecklistEditor.putString("SMT_STUBCHECK_STATUS",e.getMessage());
		}

		stubChecklistEditor.commit();

		return bRet;
	}

	/**
	 * Returns false without any request when infos is empty or no network is connected; otherwise
	 * it returns the result of parsing the response.
	 */
	boolean requestAppCheck(ArrayList<AppCheckItem> infos) {
		boolean bRet = false;

		if (infos.size() == 0) {
			return bRet;
		}

		// The system property overrides the default endpoint. The default already ends with "?",
		// so the first appInfo pair is appended directly, e.g. two items give
		// "...?appInfo=A&appInfo=B".
		String url = SystemProperties.get(STORE_URL_PROPERTY, "http://hub.samsungapps.com/product/appCheck.as?");
		for (int i = 0; i < infos.size(); i++) {
			url = url.concat(String.format("appInfo=%s", infos.get(i).getAppInfo()));
			if (i != infos.size() - 1) {
				url = url.concat("&");
			}
		}
		String dvcID = android.os.Build.MODEL;
		String mcc = "";
		String mnc = "";
		String csc = "";

		if (dvcID.contains("SAMSUNG-")) {
			dvcID = dvcID.replaceFirst("SAMSUNG-", "");
		}

		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// On Wi-Fi a fixed mcc value and an empty mnc are sent; the SIM's codes are used only on
		// mobile data.
		if (wifi != null && wifi.isConnected()) // if WiFi
		{
			mcc = "505";
			mnc = "";
		} else if (mobile != null && mobile.isConnected()) // if mobile
		{
			mcc = getMcc();
			mnc = getMnc();
		} else {
			// no connected
			Log.e("Samsung TTS", "Connection failed");
			// With no connection the status is recorded and no request is made.
			SharedPreferences.Editor stubChecklistEditor = settingsPrefs.edit();
			stubChecklistEditor.putString("SMT_STUBCHECK_STATUS", "STUB_NETWORK_NOT_AVAILABLE");	
			stubChecklistEditor.commit();
			return bRet;
		}

		url = url.concat("&deviceId=").concat(dvcID);
		url = url.concat("&mcc=").concat(mcc);
		url = url.concat("&mnc=").concat(mnc);
		url = url.concat("&csc=").concat(getCsc());
		url = url.concat("&openApi=")
				.concat(String.valueOf(android.os.Build.VERSION.SDK_INT));
		url = url.concat("&pd=").concat(getQaMode());
		URL amcURL;
		try {
			if (SamsungTTSService.logger != null) {
				SamsungTTSService.logger.debug("url : " + url);
			}
			// A malformed URL leaves bRet false, and in that case no status is written.
			amcURL = new URL(url);
			bRet = parseAppCheckResponse(amcURL, infos);
		} catch (MalformedURLException e) {
		}

		return bRet;
	}

	/**
	 * Called with false, it restores the shared_prefs file from the data-path copy, but only when
	 * the shared_prefs file is missing. Called with true, it copies the shared_prefs file to the
	 * data path, but only if dbUpdated is set.
	 */
	private boolean copyDbListFile(boolean toServer) {
		boolean bRet = false;
		String strSrcPath = "./data/data/com.samsung.SMT/shared_prefs/SMT_DBFILE_LIST.xml";
		String strDestPath = dbFileListPath;

		if (toServer == false) {
			File f = new File(
					"./data/data/com.samsung.SMT/shared_prefs/SMT_DBFILE_LIST.xml");
			if (f.exists() == true) {
				return bRet;
			}
			strSrcPath = dbFileListPath;
			strDestPath = "./data/data/com.samsung.SMT/shared_prefs/SMT_DBFILE_LIST.xml";
		} else if (dbUpdated == false) {
			return bRet;
		} else {
			dbUpdated = true;
		}

		try (InputStream in = new FileInputStream(strSrcPath);
				OutputStream out = new FileOutputStream(strDestPath)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			bRet = true;
		} catch (Exception e) {
		}

		return bRet;
	}

	/**
	 * Order matters: the list must be loaded before services are started and before
	 * isUploadFinished checks the stub keys.
	 */
	private void initialize() {
		syncDownloadableList();
		startDownloadableServices();
		sendUpdateBroadcast(null);
		checkServerIfDue();
	}

	/**
	 * Does nothing for a voice type that needs a license when the license check fails, or when the
	 * package's language is not among the known language data.
	 */
	private void saveVariantInfo(DownloadableInfo downloaded) {

		if (LanguageData.needsLicense(downloaded.voiceType) && new LicenseChecker(getApplicationContext()).isLicensed() == false){
			return;
		}
		SamsungTTSPreference libInfo = new SamsungTTSPreference(getApplicationContext());
		ArrayList<String> al = libInfo.getLanguageList();

		int pos = al.indexOf(downloaded.languageCode);
		if (pos < 0 || pos >= libInfo.getLangDataSize())
			return;

		LanguageData lib = libInfo.getLangData(al.indexOf(downloaded.languageCode));
		SharedPreferences.Editor instPrefEditor = settingsPrefs.edit();
		String prefix = lib.getVariantPrefix(downloaded.variantName);
		int variantNumber = lib.getVariantNumber(downloaded.variantName);
		// Stores the key "<languageCode>-Variant Info" with the variant prefix and a two-digit
		// number, e.g. prefix "v" and number 3 give "v03".
		instPrefEditor.putString(
				String.format("%s%s", downloaded.languageCode, "-Variant Info"), String
						.format("%s%02d", prefix, variantNumber));
		instPrefEditor.commit();
	}

	/**
	 * Runs only while some package with an app ID still has no stored stub result. A missing check
	 * date reads as 0, so the first check is always due.
	 */
	private void checkServerIfDue() {
		if (isUploadFinished() == false) {
			long preCheckMillis = stubCheckPrefs.getLong("SMT_STUB_CHECKLIST_DATE", 0);
			long currMillis = System.currentTimeMillis();
			if (SamsungTTSService.logger != null) {
				SamsungTTSService.logger.debug("UpdateManager - checking server. TIM:" + (currMillis - preCheckMillis)+ " DUR:2592000000");
			}
			// re-check the server at most once every 30 days
			if (currMillis - preCheckMillis > 2592000000L) {
				LoggingHelper.get().init(getApplicationContext());
				LoggingHelper.get().insertLog("ST05");
				updateThread = new ServerCheckThread(this);
				updateThread.start();
				if (SamsungTTSService.logger != null) {
					SamsungTTSService.logger.debug("UpdateManager - checking server.");
				}
			} else {
				if (SamsungTTSService.logger != null) {
					SamsungTTSService.logger.debug("UpdateManager - skip checking server");
				}
			}
		}
	}

	/**
	 * Reads the tab-joined file list that applyUpdate stored for the package and deletes each
	 * listed file in the data path except .lng files.
	 */
	private void removeStaleFiles(DownloadableInfo info) {
		String str = dbFilePrefs.getString(info.packageName, "");

		if (str.equals("")) {
			return;
		}

		StringTokenizer strTokinizer = new StringTokenizer(str, "\t");
		boolean doNotify = false;

		while (strTokinizer.hasMoreTokens()) {
			String dbFileName = strTokinizer.nextToken();
			// The extension is everything after the first dot, so "en.f.lng" gives "f.lng" and is
			// deleted. A name with no dot gives the whole name as its extension.
			int extentionIndex = dbFileName.indexOf(".") + 1;
			String dbExt = dbFileName.substring(extentionIndex,
					dbFileName.length());

			if (dbExt.equals("lng")) //skip lng file (Don't delete)
				continue;

			File actualDbFile = new File(SamsungTTSPreference.SMT_DATA_PATH,
					dbFileName);
			if (actualDbFile.exists() == true && actualDbFile.delete()) {
				doNotify = true;
			}
		}

		// The package's entry is removed only if at least one file was actually deleted. The
		// DB-file flag then makes sendUpdateBroadcast send regardless of recent tasks.
		if (doNotify == true) {
			SharedPreferences.Editor prefEditor = dbFilePrefs.edit();
			prefEditor.remove(info.packageName);
			prefEditor.commit();

			Intent intent = new Intent();
			intent.putExtra("BROADCAST_UPDATE_DB_FILE", true);
			sendUpdateBroadcast(intent);
			dbUpdated = true;
		}
	}

	/**
	 * Returns true when every package with an app ID other than "" or "null" has a stored stub
	 * value other than "0" or empty. An empty list also counts as finished.
	 */
	private boolean isUploadFinished() {
		boolean result = false;
		for (int i = 0; i < downloadableList.size(); i++) {
			if (!downloadableList.get(i).getAppId()
					.equals("")
					&& !downloadableList.get(i)
							.getAppId().equals("null")) {
				String curMillis = stubCheckPrefs.getString(
						downloadableList.get(i).getStubKey(), "0");
				result = false;
				if (curMillis.equals("0") || curMillis.equals("")) {
					return result;
				}
			}
		}

		result = true;
		if (SamsungTTSService.logger != null) {
			SamsungTTSService.logger.debug("UpdateManager - Upload finished");
		}

		return result;
	}

	/**
	 * Rewrites the whole list: the version, the count, and one entry per index under
	 * "BROADCAST_DOWNLOADABLE_LIST" plus the index. loadDownloadableList reads back the same keys.
	 */
	final void saveDownloadableList() {
		SharedPreferences.Editor listPrefEditor = downloadableListPrefs.edit();
		SharedPreferences.Editor instPrefEditor = settingsPrefs.edit();
		String str = null;

		listPrefEditor.clear();
		listPrefEditor.putString(
				"BROADCAST_DOWNLOADABLE_LIST_VERSION", listVersion);
		listPrefEditor.putInt("BROADCAST_DOWNLOADABLE_LIST_COUNT",
				downloadableList.size());
		for (int i = 0; i < downloadableList.size(); i++) {
			// These seven tab-separated fields are the string that loadDownloadableList later
			// passes to DownloadableInfo.fromString.
			str = String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s",
					downloadableList.get(i).packageName,
					downloadableList.get(i).languageCode,
					downloadableList.get(i).voiceType,
					downloadableList.get(i).variantName,
					downloadableList.get(i).version,
					downloadableList.get(i).appId,
					downloadableList.get(i).description);
			listPrefEditor.putString("BROADCAST_DOWNLOADABLE_LIST"
					+ i, str);

			// Also maps languageCode plus voiceType, for example "en" and "f" give the key "enf",
			// to the variant name in the settings.
			instPrefEditor.putString(
					downloadableList.get(i).languageCode + downloadableList.get(i).voiceType, downloadableList.get(i).variantName);
		}
		listPrefEditor.commit();
		instPrefEditor.commit();
	}

	/**
	 * Compares the versions as integers. For example, a stored "3" and an asset "4" reload the
	 * table from the asset and persist it; an equal or lower asset version loads the stored list
	 * instead.
	 */
	private void syncDownloadableList() {
		int storedVersion = Integer.parseInt(readStoredVersion());
		int assetVersion = Integer.parseInt(readAssetVersion());

		if (assetVersion > storedVersion) {
			readSyncTableList();
			saveDownloadableList();
		} else {
			loadDownloadableList();
		}
	}

	private void loadDownloadableList() {
		listVersion = downloadableListPrefs
				.getString("BROADCAST_DOWNLOADABLE_LIST_VERSION",
						"0");
		downloadableList.clear();
		// The stored count bounds the loop, and empty entries are skipped.
		for (int i = 0; i < downloadableListPrefs
				.getInt("BROADCAST_DOWNLOADABLE_LIST_COUNT", 0); i++) {
			String str = downloadableListPrefs.getString(
					"BROADCAST_DOWNLOADABLE_LIST" + i, "");
			if (str.equals("") == false) {
				DownloadableInfo inInfo = DownloadableInfo.fromString(str);
				downloadableList.add(inInfo);
			}
		}
	}

	private String readStoredVersion() {
		listVersion = downloadableListPrefs
				.getString("BROADCAST_DOWNLOADABLE_LIST_VERSION",
						"0");
		return listVersion;
	}

	/**
	 * Reads synctable.txt until "<ENDTABLE>". Inside the DOWNLOADABLE_LIST block, a "version" line
	 * sets listVersion and every other line becomes an entry. Any read or parse error is swallowed
	 * and returns false.
	 */
	private boolean readSyncTableList() {
		boolean bRet = false;
		try (InputStream is = getAssets().open("synctable.txt")) {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader buffReader = new BufferedReader(isr);
			String str = null;

			downloadableList.clear();
			for (;;) {
				str = buffReader.readLine();
				if (str.equals("<ENDTABLE>")) {
					break;
				} else if (str.equals("<DOWNLOADABLE_LIST>")) {
					for (;;) {
						str = buffReader.readLine();
						if (str.equals("</DOWNLOADABLE_LIST>")) {
							break;
						}
						StringTokenizer strTokinizer = new StringTokenizer(
								str, "\t");
						if (strTokinizer.nextToken().equals("version")) {
							listVersion = strTokinizer.nextToken();
						} else {
							DownloadableInfo inInfo = DownloadableInfo.fromString(str);
							downloadableList.add(inInfo);
						}

					}
				}
			}
			bRet = true;
		} catch (Exception ex) {

		}

		return bRet;
	}

	/**
	 * Returns the first "version" value found in the DOWNLOADABLE_LIST block, or "0" if there is
	 * none or reading fails.
	 */
	private String readAssetVersion() {
		String str = "0";
		try (InputStream is = getAssets().open("synctable.txt")) {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader buffReader = new BufferedReader(isr);
			String line = null;

			downloadableList.clear();
			for (;;) {
				line = buffReader.readLine();
				if (line.equals("<ENDTABLE>")) {
					break;
				} else if (line.equals("<DOWNLOADABLE_LIST>")) {
					for (;;) {
						line = buffReader.readLine();

						if (line.equals("</DOWNLOADABLE_LIST>")) {
							break;
						}
						StringTokenizer strTokinizer = new StringTokenizer(
								line, "\t");
						if (strTokinizer.nextToken().equals("version")) {
							str = strTokinizer.nextToken();
							return str;
						}
					}
				}
			}

		} catch (Exception ex) {

		}

		return str;
	}

	/**
	 * Each installed package is started with an intent whose action is its package name. A package
	 * that is not installed has its recorded files removed instead.
	 */
	private void startDownloadableServices() {
		for (int i = 0; i < downloadableList.size(); i++) {
			if (downloadableList.get(i).packageName
					.equals("")) {
				continue;
			}
			try {
				getPackageManager()
						.getPackageInfo(
								downloadableList.get(i).packageName,
								PackageManager.GET_META_DATA);
				startService(new Intent(
						downloadableList.get(i).packageName));
				startedServiceCount++;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
				removeStaleFiles(downloadableList.get(i));
			} catch (Exception ex) {
				Log.e("Samsung TTS", "UpdateManager() : update fail - " + ex.getMessage());
			}
		}
		if (startedServiceCount == 0) {
			stopSelf();
		}
	}

	/**
	 * Takes the first three characters of the SIM operator, e.g. "12345" gives "123". A shorter
	 * string gives "".
	 */
	private String getMcc() {
		String mcc = "";
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (telManager != null) {
			String networkOperator = telManager.getSimOperator();
			if (networkOperator != null && networkOperator.length() >= 3) {
				mcc = networkOperator.substring(0, 3);
			}
		}
		return mcc;
	}

	/**
	 * Takes everything after the third character of the SIM operator, e.g. "12345" gives "45".
	 * Three or fewer characters give "".
	 */
	private String getMnc() {
		String mnc = "";
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (telManager != null) {
			String networkOperator = telManager.getSimOperator();
			if (networkOperator != null && networkOperator.length() > 3) {
				mnc = networkOperator.substring(3);
			}
		}
		return mnc;
	}

	/**
	 * Returns the first three characters of the sales code, or "" when the file is absent,
	 * unreadable or read as "FAIL".
	 */
	private String getCsc() {
		String res = "";

		if (salesCodeFileExists() == false) {
			return res;
		}

		String fullcsc = readSalesCode();
		if (fullcsc != null) {
			if (fullcsc.equalsIgnoreCase("FAIL") == false) {
				res = fullcsc.substring(0, 3);
			}
		}

		return res;
	}

	/**
	 * Reads at most 20 bytes and turns the whole buffer into a string. An empty read gives "FAIL",
	 * and an I/O error gives null.
	 */
	private String readSalesCode() {
		String content = null;
		File csc = new File("/system/csc/sales_code.dat");
		if (csc.isFile()) {
			byte[] buffer = new byte[20];
			try {
				InputStream input = new FileInputStream(csc);
				if (input.read(buffer) > 0) {
					content = new String(buffer);
				} else {
					content = new String("FAIL");
				}
				input.close();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			}
		}

		return content;
	}

	private boolean salesCodeFileExists() {
		File csc = null;
		boolean bRet = false;

		csc = new File("/system/csc/sales_code.dat");

		try {
			bRet = csc.exists();
		} catch (Exception ex) {
		}

		return bRet;
	}

	/**
	 * Returns "1" when the marker file exists on external storage, otherwise "", and this value is
	 * sent as the pd parameter.
	 */
	private String getQaMode() {
		String res = "";

		File fd = new File("/sdcard/go_to_andromeda.test");

		try {
			if (fd.exists()) {
				res = "1";
				Log.e("Samsung TTS", "QA Test mode was activated.");
			}
		} catch (Exception ex) {
		}

		return res;
	}

}
