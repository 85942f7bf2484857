/*
 * Runs as a short-lived Android service that, when created, loads the list of downloadable voice
 * packages, sometimes asks a remote store about them, starts a service in each installed package
 * and records the data files each one reports. The shared state is downloadList, listVersion,
 * pendingCount and listChanged. onCreate restores the DB file list, registers installReceiver and
 * calls runUpdateSteps. installReceiver then lowers pendingCount for each finished install, and
 * stopIfIdle stops the service once the count reaches zero. onDestroy unregisters the receiver,
 * interrupts any check thread and copies the DB file list back.
 */
package com.samsung.SMT.mgr;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.SMT.AppCheckItem;
import com.samsung.SMT.InstallFinishedReceiver;
import com.samsung.SMT.engine.SmtTTS;
import com.samsung.SMT.ref.Language;
import com.samsung.SMT.ref.LanguageData;
import com.samsung.SMT.data.SyncEntry;
import com.samsung.SMT.util.CHelper;
import com.samsung.SMT.util.Logger;
import com.samsung.SMT.util.LoggingHelper;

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
import java.util.Arrays;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateManager extends Service {

	/**
	 * Refilled from the bundled sync table or from preferences by refreshDownloadList; index i
	 * here matches the BROADCAST_DOWNLOADABLE_LIST<i> key written by saveDownloadList.
	 */
	ArrayList<SyncEntry> downloadList = new ArrayList<SyncEntry>();
	String listVersion = "";
	/**
	 * Incremented for each package service started in startPendingServices and decremented by
	 * installReceiver; stopIfIdle acts only at exactly zero, so a negative count also keeps the
	 * service alive.
	 */
	int pendingCount = 0;
	/**
	 * stopIfIdle stops the service only while this is true.
	 */
	boolean stopWhenDone = true;
	/**
	 * Set whenever a package's DB file list in preferences is written or removed;
	 * copyDbFileList(true) on destroy does nothing unless it is set.
	 */
	private boolean listChanged = false;
	private StubCheckThread checkThread;

	final void stopIfIdle() {
		if (pendingCount == 0 && stopWhenDone) {
			stopSelf();
		}
	}

	/**
	 * A null intent is replaced by a fresh one flagged as a full-list update. Any intent is sent
	 * only if it carries BROADCAST_UPDATE_DB_FILE true or CHelper reports broadcasts enabled, and
	 * delivery is limited to the app's own package.
	 */
	private void sendUpdateBroadcast(Intent intent) {
		boolean full = false;

		if (intent == null) {
			intent = new Intent();
			full = true;
		}
		try {
			if (!intent.getBooleanExtra("BROADCAST_UPDATE_DB_FILE", false) && !CHelper.get().isBroadcastEnabled()) {
				return;
			}

		} catch (NullPointerException e) {
			return;
		}
		intent.putExtra("BROADCAST_FULL_UPDATE_LIST", full);

		intent.setPackage("com.samsung.SMT");
		intent.setAction("com.samsung.SMT.ACTION_UPDATE_LIST");
		sendBroadcast(intent);
	}

	/**
	 * Joins the entry's file names with trailing tabs, e.g. files a.dat and lxb give
	 * "a.dat\tlxb\t", and stores that under the package name. Returns false without touching
	 * preferences when the file list is empty. A non-numeric entry version throws
	 * NumberFormatException from parseInt.
	 */
	private boolean applyEntry(SyncEntry entry) {
		boolean updated = false;
		if (entry.getFileList().size() > 0) {
			String pkg = "";
			int version = Integer.parseInt(entry.getVersion());
			for (int i = 0; i < entry.fileList.size(); i++) {
				pkg = pkg + String.format("%s\t", entry.fileList.get(i));
				if (version < CHelper.VER_ENGINE) {
					// The length check guards substring(0, 2) and skips names that are only the
					// two-letter prefix; matching files are copied from the system path to the
					// data path.
					if (entry.fileList.get(i).length() > 2) {
						String file = entry.fileList.get(i).toString();
						String sub = file.substring(0, 2);
						if (sub.equals("lx") || sub.equals("pp")) {
							String src = String.format("%s/%s", CHelper.get().SMT_SYSTEM_PATH(), file);
							String dest = String.format("%s/%s", CHelper.get().SMT_DATA_PATH(), file);

							if (copyFile(src, dest)) {
								Log.e("VendorTTS", String.format("UpdateManger - Update PIL file [%s][%s] [%dto%d]", entry.getPackageName(), file, version,
										CHelper.VER_ENGINE));
							}
						}
					}
				}
			}

			CHelper.get().setSPString(CHelper.eSHARED_PREFS.DB_FILE_LIST, entry.packageName, pkg);
			logVariantInfo(entry);
			updated = true;
			listChanged = true;
		}
		return updated;
	}

	/**
	 * Returns false for an empty path or a missing source. Otherwise it copies in 1024-byte
	 * chunks, overwriting the destination; any exception is logged and reported as false.
	 */
	private boolean copyFile(String oldpath, String newpath) {
		boolean isSuccess = false;
		if (oldpath.equals("") || newpath.equals("")) {
			return false;
		}

		if ((new File(oldpath)).exists()) {
			try (InputStream is = new FileInputStream(oldpath);
					OutputStream os = new FileOutputStream(newpath)) {
				byte[] buf = new byte[1024];

				while (true) {
					int len = is.read(buf);

					if (len == -1) {
						break;
					}

					os.write(buf, 0, len);
				}
				os.flush();
				isSuccess = true;
			} catch (Exception e) {
				Log.e("VendorTTS", "copyfail : " + e.getMessage());
			}
		}

		return isSuccess;
	}

	/**
	 * Pairs resultCode texts with list items by position: the first goes to item 0, the second to
	 * item 1, so the response must follow request order. Extra resultCodes throw
	 * IndexOutOfBoundsException, which the generic handler stores as the status message. Every
	 * outcome writes SMT_STUBCHECK_STATUS.
	 */
	private boolean parseCheckResponse(URL url, ArrayList<AppCheckItem> list) {

		boolean retVal = true;

		try (InputStream is = url.openStream()) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(is, null);

			int eventType = xpp.getEventType();
			int findIdx = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String element = xpp.getName();
					if (element.equals("appId")) {
						// Reading the text advances the parser, and the loop's own next() then
						// continues from the text event.
						int type = xpp.next();
						if (type == XmlPullParser.TEXT) {
							Log.e("VendorTTS", "appId : " + xpp.getText());
						}
					}
					if (element.equals("resultCode")) {
						int type = xpp.next();
						if (type == XmlPullParser.TEXT) {
							list.get(findIdx).resultCode = xpp.getText();
							Log.e("VendorTTS", "result : " + list.get(findIdx).resultCode);
							findIdx++;
						}
					}
				}
				eventType = xpp.next();
			}
			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, "SMT_STUBCHECK_STATUS", "STUB_SUCCESS");
		} catch (XmlPullParserException e) {
			Log.e("VendorTTS", "XML parsing error :" + e.getMessage());
			retVal = false;
			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, "SMT_STUBCHECK_STATUS", "STUB_XML_PARSING_ERROR");

		} catch (SocketException e) {
			Log.e("VendorTTS", "Server not available :" + e.getMessage());
			retVal = false;
			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, "SMT_STUBCHECK_STATUS", "STUB_SERVER_NOT_AVAILABLE");
		} catch (UnknownHostException e) {
			Log.e("VendorTTS", "Connection failed :" + e.getMessage());
			retVal = false;
			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, "SMT_STUBCHECK_STATUS", "STUB_CONNECTION_FAILED");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("VendorTTS", "IOException :" + e.getMessage());
			retVal = false;
			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, "SMT_STUBCHECK_STATUS", "STUB_IOEXCEPTION");
		} catch (Exception e) {
			Log.e("VendorTTS", "Exception" + e.getMessage());
			retVal = false;
			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, "SMT_STUBCHECK_STATUS", e.getMessage());
		}

		return retVal;
	}

	/**
	 * Builds a query with one appInfo parameter per item joined by "&", then adds deviceId, mcc,
	 * mnc, csc, openApi and pd. Two items give "...?appInfo=A&appInfo=B&deviceId=...". Returns
	 * false for an empty list, no connected network or a malformed URL, and otherwise returns
	 * parseCheckResponse's result.
	 */
	boolean requestAppCheck(ArrayList<AppCheckItem> list) {
		boolean retVal = false;
		if (list.size() == 0) {
			return false;
		}
		int idx = 0;

		URL url = null;
		String tempUrl = SystemProperties.get(com.samsung.SMT.UpdateManager.STORE_URL_PROPERTY, "http://apps.store.example/product/appCheck.as?");

		for (idx = 0; idx < list.size(); idx++) {
			tempUrl += "appInfo=" + list.get(idx).getAppInfo();
			if (idx != list.size() - 1) {
				tempUrl += "&";
			}
		}

		String deviceId = Build.MODEL;
		String META_INFO_01 = "";
		String META_INFO_02 = "";

		// Only the first occurrence of the prefix is dropped from the model name.
		if (deviceId.contains("SAMSUNG-")) {
			deviceId = deviceId.replaceFirst("SAMSUNG-", "");
		}

		tempUrl += "&deviceId=" + deviceId;

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo == null || !networkInfo.isConnected()) {
			Log.e("VendorTTS", "Connection failed");
			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, "SMT_STUBCHECK_STATUS", "STUB_NETWORK_NOT_AVAILABLE");
			return false;
		}

		// On Wi-Fi a fixed mcc is sent with an empty mnc; on other networks both come from the SIM
		// operator.
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			META_INFO_01 = "505";
			META_INFO_02 = "";
		} else {

			META_INFO_01 = getSimMcc();
			META_INFO_02 = getSimMnc();

		}

		tempUrl += "&mcc=" + META_INFO_01;
		tempUrl += "&mnc=" + META_INFO_02;
		tempUrl += "&csc=" + getCscCode();
		tempUrl += "&openApi=" + String.valueOf(Build.VERSION.SDK_INT);
		tempUrl += "&pd=" + getQaTestMode();

		try {
			Logger.getInstance().log("url : " + tempUrl);

			url = new URL(tempUrl);

			retVal = parseCheckResponse(url, list);
		} catch (MalformedURLException e) {
			retVal = false;
		}

		return retVal;

	}

	/**
	 * With restore true it runs only if listChanged is set; with restore false it is skipped when
	 * the shared_prefs copy already exists. The copy runs between the data-path file and the app's
	 * shared_prefs file. It returns false when skipped or on any I/O error.
	 */
	private boolean copyDbFileList(boolean restore) {
		String src;
		String dest;
		String storagePath = CHelper.get().SMT_DATA_PATH() + File.separator + "SMT_DBFILE_LIST" + ".xml";
		String defaultPath = getApplicationContext().getFilesDir() + "/../shared_prefs/SMT_DBFILE_LIST.xml";

		if (restore) {
			if (!listChanged) {
				return false;
			}
			listChanged = true;

			src = storagePath;
			dest = defaultPath;
		} else {

			if (new File(defaultPath).exists()) {
				return false;
			}
			src = defaultPath;
			dest = storagePath;
		}

		try (InputStream is = new FileInputStream(dest);
				OutputStream os = new FileOutputStream(src)) {
			byte[] buf = new byte[1024];

			while (true) {
				int len = is.read(buf);

				if (len == -1) {
					break;
				}

				os.write(buf, 0, len);
			}
			os.flush();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * The list must be loaded first because checkServerIfDue and startPendingServices both read
	 * downloadList. The final null broadcast announces a full-list update.
	 */
	private void runUpdateSteps() {
		refreshDownloadList();
		checkServerIfDue();
		startPendingServices();
		sendUpdateBroadcast(null);
	}

	/**
	 * Runs when the entry's language is not in SUPPORTED_LANGUAGES or the engine is loaded. It
	 * returns early if the language is absent from the installed list or its index is past the
	 * language data size. Otherwise it stores the voice type name plus a two-digit variant, e.g.
	 * type X with number 3 gives "X03", under "<language>-Variant Info".
	 */
	private void logVariantInfo(SyncEntry entry) {
		if (!Arrays.asList(Language.SUPPORTED_LANGUAGES).contains(entry.getLanguage()) || SmtTTS.get().isLoaded()) {

			int nLang = LanguageMgr.get().getLangDataSize();

			ArrayList<String> productList = LanguageMgr.get().getInstalledList();
			int nIndex = productList.indexOf(entry.language);

			if (nIndex < 0 || nIndex >= nLang) {
				return;
			}

			LanguageData voice = LanguageMgr.get().getLangData(productList.indexOf(entry.language));
			LanguageData.eVOICE_TYPE type = LanguageData.parseVoiceType(entry.voiceId);

			int variant = LanguageData.parseVoiceNum(entry.voiceId);

			CHelper.get().setSPString(CHelper.eSHARED_PREFS.MAIN, entry.language + "-Variant Info", String.format("%s%02d", type.name(), variant));
		}
	}

	/**
	 * Does nothing once every stub is recorded as checked. The stored date defaults to 0, so the
	 * first check is always due. The thread is kept in checkThread so onDestroy can interrupt it.
	 */
	private void checkServerIfDue() {
		if (!allStubsChecked()) {
			long timeCheck = CHelper.get().getSPLong(CHelper.eSHARED_PREFS.STUBLIST, "SMT_STUB_CHECKLIST_DATE", 0L);
			long timeNow = System.currentTimeMillis();

			Logger.getInstance().log("UpdateManager - checking server. TIM:" + (timeNow - timeCheck) + " DUR:2592000000");

			// re-check the server at most once every 30 days
			if ((timeNow - timeCheck) > 2592000000L) {
				LoggingHelper.get().insertLog("ST05");
				checkThread = new StubCheckThread(this);
				checkThread.start();
				Logger.getInstance().log("UpdateManager - checking server.");
			} else {
				Logger.getInstance().log("UpdateManager - skip checking server");
			}
		}
	}

	/**
	 * Reads the tab-separated list written by applyEntry and deletes each named file in the data
	 * path unless the text after its first dot is "lng". "voice.lng" is kept, while "a.b.lng"
	 * yields "b.lng" and is deleted. A name without a dot gives indexOf -1, so the whole name is
	 * compared.
	 */
	private void deleteDbFiles(SyncEntry entry) {

		boolean isDeleted = false;
		String list = CHelper.get().getSPString(CHelper.eSHARED_PREFS.DB_FILE_LIST, entry.packageName, "");

		if (list.equals("")) {
			return;
		}

		StringTokenizer stk = new StringTokenizer(list, "\t");
		while (stk.hasMoreTokens()) {
			String fileName = stk.nextToken();
			int nFind = fileName.indexOf(".");
			String extName = fileName.substring(nFind + 1, fileName.length());

			if (extName.equals("lng")) {
				continue;
			}
			File f = new File(CHelper.get().SMT_DATA_PATH(), fileName);
			if (f.exists()) {
				if (f.delete()) {
					isDeleted = true;
				}
			}
		}

		// Only when at least one file was removed is the stored list dropped and a DB-file
		// broadcast sent; that broadcast bypasses the broadcast-enabled check.
		if (isDeleted) {
			CHelper.get().removeSP(CHelper.eSHARED_PREFS.DB_FILE_LIST, entry.packageName);
			Intent intent = new Intent();
			intent.putExtra("BROADCAST_UPDATE_DB_FILE", true);
			sendUpdateBroadcast(intent);
			listChanged = true;
		}
	}

	/**
	 * Entries whose stub version is empty or the text "null" are ignored. Any other entry whose
	 * stored check value is "0" or empty makes the result false, and an empty list gives true.
	 */
	private boolean allStubsChecked() {
		boolean done = true;
		String strCheck;

		for (int i = 0; i < downloadList.size(); i++) {
			if (downloadList.get(i).getStubVersion().equals("") || downloadList.get(i).getStubVersion().equals("null")) {
				continue;
			}

			strCheck = CHelper.get().getSPString(CHelper.eSHARED_PREFS.STUBLIST, downloadList.get(i).getStubKey(), "0");

			if (strCheck.equals("0") || strCheck.equals("")) {
				done = false;
				break;
			}
		}

		if (done) {
			Logger.getInstance().log("UpdateManager - Upload finished");
			return true;
		}
		return false;
	}

	/**
	 * Clears DOWNLOAD_LIST and writes the version, the count and one seven-field tab-joined line
	 * per entry, which loadDownloadListFromPrefs reads back by index. It also maps language plus
	 * country, e.g. "en" and "US" to key "enUS", to the voiceId in MAIN.
	 */
	final void saveDownloadList() {
		CHelper.get().clearSP(CHelper.eSHARED_PREFS.DOWNLOAD_LIST);

		CHelper.get().setSPString(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST_VERSION", listVersion);
		CHelper.get().setSPInt(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST_COUNT", downloadList.size());

		SharedPreferences.Editor editorL = CHelper.get().getSPEdit(CHelper.eSHARED_PREFS.DOWNLOAD_LIST);
		SharedPreferences.Editor editorM = CHelper.get().getSPEdit(CHelper.eSHARED_PREFS.MAIN);
		for (int i = 0; i < downloadList.size(); i++) {
			String value = String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s", downloadList.get(i).packageName, downloadList.get(i).language, downloadList.get(i).country,
					downloadList.get(i).voiceId, downloadList.get(i).fileSize, downloadList.get(i).stubVersion, downloadList.get(i).description);
			editorL.putString("BROADCAST_DOWNLOADABLE_LIST" + i, value);
			editorM.putString(downloadList.get(i).language + downloadList.get(i).country, downloadList.get(i).voiceId);
		}

		editorL.commit();
		editorM.commit();
	}

	/**
	 * Versions are compared as integers: the bundled table is reparsed and saved only when
	 * strictly newer, e.g. asset 5 against stored 4; equal versions load from preferences.
	 * readSyncTableVersion clears downloadList, so one branch must refill it.
	 */
	private void refreshDownloadList() {
		if (Integer.parseInt(readSyncTableVersion()) > Integer.parseInt(getStoredVersion())) {
			readSyncTable();
			saveDownloadList();
		} else {
			loadDownloadListFromPrefs();
		}
	}

	/**
	 * Empty slots are skipped, so the list can be shorter than the stored count.
	 */
	private void loadDownloadListFromPrefs() {

		listVersion = CHelper.get().getSPString(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST_VERSION", "0");
		SyncEntry entry;
		String str;
		downloadList.clear();

		for (int i = 0; i < CHelper.get().getSPInt(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST_COUNT", 0); i++) {
			str = CHelper.get().getSPString(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST" + i, "");
			if (!str.equals("")) {
				entry = SyncEntry.parse(str);
				downloadList.add(entry);
			}
		}
	}

	/**
	 * Also sets listVersion as a side effect, defaulting to "0".
	 */
	private String getStoredVersion() {

		listVersion = CHelper.get().getSPString(CHelper.eSHARED_PREFS.DOWNLOAD_LIST, "BROADCAST_DOWNLOADABLE_LIST_VERSION", "0");
		return listVersion;
	}

	/**
	 * Scans lines until <ENDTABLE>. Inside a <DOWNLOADABLE_LIST> block, a line whose first tab
	 * token is "version" sets listVersion and every other line becomes an entry. If the file ends
	 * first, readLine returns null, the resulting exception is swallowed and false is returned
	 * with whatever was parsed.
	 */
	private boolean readSyncTable() {
		boolean ok = false;

		try (InputStreamReader is = new InputStreamReader(getAssets().open("synctable.txt"))) {
			BufferedReader reader = new BufferedReader(is);

			SyncEntry entry;
			downloadList.clear();

			while (true) {
				String str = reader.readLine();
				if (str.equals("<ENDTABLE>")) {
					ok = true;
					break;
				}

				if (str.equals("<DOWNLOADABLE_LIST>")) {
					while (true) {
						str = reader.readLine();
						if (str.equals("</DOWNLOADABLE_LIST>")) {
							break;
						}

						StringTokenizer stk = new StringTokenizer(str, "\t");
						String element = stk.nextToken();
						if (element.equals("version")) {
							listVersion = stk.nextToken();
						} else {
							entry = SyncEntry.parse(str);
							downloadList.add(entry);
						}
					}
				}
			}
		} catch (Exception e) {

		}

		return ok;
	}

	/**
	 * Returns the value of the first version line, or "0" if there is none or any error occurs; it
	 * also clears downloadList.
	 */
	private String readSyncTableVersion() {
		String version = "0";

		try (InputStreamReader is = new InputStreamReader(getAssets().open("synctable.txt"))) {
			BufferedReader reader = new BufferedReader(is);

			downloadList.clear();

			while (true) {
				String str = reader.readLine();
				if (str.equals("<ENDTABLE>")) {
					break;
				}

				if (str.equals("<DOWNLOADABLE_LIST>")) {
					while (true) {
						str = reader.readLine();
						if (str.equals("</DOWNLOADABLE_LIST>")) {
							break;
						}

						StringTokenizer stk = new StringTokenizer(str, "\t");
						String element = stk.nextToken();
						if (element.equals("version")) {
							version = stk.nextToken();
							return version;
						}
					}
				}
			}

		} catch (Exception e) {

		}

		return version;
	}

	/**
	 * For each entry with a package name, an installed package gets a service started with its
	 * package name as the action, counted as pending. A package that is not installed has its DB
	 * files removed. If nothing was started, the service may stop at once.
	 */
	private void startPendingServices() {
		for (int i = 0; i < downloadList.size(); i++) {
			if (!downloadList.get(i).packageName.equals("")) {
				try {
					getPackageManager().getPackageInfo(downloadList.get(i).packageName, PackageManager.GET_META_DATA);
					Intent intent = new Intent(downloadList.get(i).packageName);
					intent.setPackage(downloadList.get(i).packageName);
					startService(intent);
					pendingCount++;
				}

				catch (PackageManager.NameNotFoundException e) {
					deleteDbFiles(downloadList.get(i));
				} catch (Exception e) {
					Log.e("VendorTTS", "UpdateManager() : update fail - " + e.getMessage());
				}
			}
		}
		if (pendingCount == 0) {
			stopIfIdle();
		}
	}

	/**
	 * Handles only install-finished broadcasts. It lowers the pending count, applies the first
	 * entry whose package matches the PACKAGE_NAME extra, and removes that entry's files when
	 * applyEntry reports an empty file list.
	 */
	BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("com.samsung.SMT.ACTION_INSTALL_FINISHED")) {
					pendingCount--;
					for (int i = 0; i < downloadList.size(); i++) {
						sendUpdateBroadcast(null);
						if (downloadList.get(i).packageName.equals(intent.getStringExtra(InstallFinishedReceiver.PACKAGE_NAME))) {

							if (!applyEntry(downloadList.get(i))) {
								deleteDbFiles(downloadList.get(i));
							}

							break;
						}
					}
					stopIfIdle();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns the first three characters of the SIM operator, e.g. "123456" gives "123", or an
	 * empty string when it is unavailable or shorter than three.
	 */
	private String getSimMcc() {
		TelephonyManager telMng = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telMng != null) {
			String simOperator = telMng.getSimOperator();
			if (simOperator != null && simOperator.length() >= 3)
				return simOperator.substring(0, 3);
		}

		return "";
	}

	/**
	 * Returns the characters after the third, e.g. "123456" gives "456", or an empty string when
	 * there are three or fewer.
	 */
	private String getSimMnc() {
		TelephonyManager telMng = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telMng != null) {
			String simOperator = telMng.getSimOperator();
			if (simOperator != null && simOperator.length() > 3)
				return simOperator.substring(3);
		}

		return "";
	}

	/**
	 * Uses the first three characters of the sales code and stays empty when the file is missing,
	 * unreadable or read as empty ("FAIL").
	 */
	private String getCscCode() {
		String cscCode = "";

		if (salesCodeExists()) {
			String salesCode = readSalesCode();
			if (salesCode != null && !salesCode.equalsIgnoreCase("FAIL")) {
				cscCode = salesCode;
				cscCode = cscCode.substring(0, 3);
			}
		}

		return cscCode;
	}

	/**
	 * Reads at most 20 bytes into a zero-filled buffer, so the string always spans 20 bytes. It
	 * returns null if the path is not a file or the open or read throws.
	 */
	private String readSalesCode() {
		File file = new File("/system/csc/sales_code.dat");
		if (file.isFile()) {
			byte[] arrayOfByte = new byte[20];

			String salesCode = null;
			InputStream localInputStream = null;
			try {
				localInputStream = new FileInputStream(file);

				boolean readBytes = localInputStream.read(arrayOfByte) > 0;
				if (readBytes) {
					salesCode = new String(arrayOfByte);
				} else {
					salesCode = new String("FAIL");
				}

				localInputStream.close();
			} catch (FileNotFoundException localFileNotFoundException1) {
			} catch (IOException localIOException) {
			}

			return salesCode;
		}

		return null;
	}

	private boolean salesCodeExists() {
		boolean isExist = false;
		File file = new File("/system/csc/sales_code.dat");
		try {
			isExist = file.exists();
		} catch (Exception localException) {
		}

		return isExist;
	}

	/**
	 * Returns "1" when the marker file exists on external storage and an empty string otherwise;
	 * the value is sent as pd.
	 */
	private String getQaTestMode() {
		String pd = "";
		File f = new File("/sdcard/go_to_andromeda.test");
		try {
			if (f.exists()) {
				pd = "1";
				Log.e("VendorTTS", "QA Test mode was activated.");
			}
		} catch (Exception localException) {
		}
		return pd;
	}

	/**
	 * All work starts in onCreate; START_NOT_STICKY keeps the system from recreating the service
	 * after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	/**
	 * The helpers are initialised before anything reads LanguageMgr, and the receiver is
	 * registered before runUpdateSteps starts package services, so no install-finished broadcast
	 * arrives unheard.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		LoggingHelper.get().init(getApplicationContext());
		LanguageMgr.get().init(getApplicationContext());
		if (CHelper.DEBUG) {
			Log.d("VendorTTS", "UpdateManager - start");
		}
		copyDbFileList(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.SMT.ACTION_INSTALL_FINISHED");

		registerReceiver(installReceiver, filter);

		runUpdateSteps();
	}

	/**
	 * Unregisters first so no late broadcast touches the list, interrupts a running check, then
	 * copies the DB file list back if it changed.
	 */
	@Override
	public void onDestroy() {

		unregisterReceiver(installReceiver);
		if (checkThread != null) {
			if (checkThread.isAlive()) {
				checkThread.interrupt();
			}
			checkThread = null;
		}
		if (CHelper.DEBUG) {
			Log.d("VendorTTS", "UpdateManager - end");
		}
		copyDbFileList(true);
	}

}
