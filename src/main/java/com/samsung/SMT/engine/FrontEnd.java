/*
 * Wraps a native text front end that exposes normalize and g2p routines for a selected voice. The
 * static initializer loads the library once and sets a class-wide validity flag, and the
 * constructor then creates a native handle tied to this instance's identity hash. getTN and getG2P
 * optionally check the caller's signature, switch the engine to the requested voice through
 * setVoice, run the native call and log input and output, masking them in one logging case.
 * setVoice loads the engine library, gathers read-only file descriptors either from a local
 * directory or from the voice package's content provider, and hands them to native setLanguage.
 * destroy terminates the handle, after which every native wrapper refuses to run; the public
 * methods that touch the engine are synchronized on the instance so voice switching and native
 * calls do not interleave.
 */
package com.samsung.SMT.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.SMT.ref.VoiceDataInfo;
import com.samsung.SMT.ref.EntrySource;
import com.samsung.SMT.ref.VoiceEntry;

import config.SecurityConfig;

import enums.OrderKind;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import manager.PackageCheck;
import manager.VoiceDownloader;

import names.VoiceDataNames;

import util.FileCheck;
import util.Log2;
import util.StringUtils;

public class FrontEnd {
    /**
     * Return codes of setVoice; the literals used there match these names: -1 invalid library, -6
     * null voice, -7 engine load failure, -8 no data descriptors, -9 native setLanguage failure.
     */
    private static final int ERROR = -1;
    private static final int ERROR_CONNECTION_FAIL = -2;
    private static final int ERROR_FAIL_TO_LOAD_ENGINE = -9;
    private static final int ERROR_INVALID_ENGINE = -7;
    private static final int ERROR_INVALID_LANGUAGE_FORMAT = -4;
    private static final int ERROR_INVALID_LANGUAGE_PACK = -6;
    private static final int ERROR_INVALID_MODEL = -8;
    private static final int ERROR_NOT_SUPPORT_LANGUAGE = -5;
    private static final int ERROR_SERVICE_NOT_INSTALLED = -3;
    private static final int SUCCESS = 0;
    /**
     * Set once by the static initializer; while false, setLanguage, getTN, getG2P and destroy
     * return early.
     */
    private static boolean mIsValid;
    /**
     * Identity hash of this instance, passed to native initialize and prefixed to its log lines so
     * several engines can be told apart.
     */
    private int mEngineID = hashCode();
    private Context mContext = null;
    private String mEngineVersion = "";
    /**
     * Native handle: positive when usable, -1 after a failed initialize, and 0 after terminate or
     * when the constructor skipped initialization.
     */
    private long mNativeHandle;
    private String mModelVersion = "";
    /**
     * Voice last accepted by native setLanguage; setVoice compares against it by reference to skip
     * reloading.
     */
    private VoiceEntry mCurrentVoice = null;


    static {
        // If loading throws, mIsValid stays false and the failure is only logged.
        try {
            System.loadLibrary("smtfeloader");
            mIsValid = true;
        } catch (UnsatisfiedLinkError e) {
            Log2.printError(3, 1, "Not support smtfeloader.");
        } catch (Exception e) {
            Log2.printError(3, 1, "Not support smtfeloader.");
        }
    }


    public synchronized int setLanguage(VoiceEntry entry) {
        return setVoice(entry);
    }

    /**
     * Without the loaded library or a context the handle stays 0, so every wrapper guarded by
     * checkNativeHandle refuses to run.
     */
    public FrontEnd(Context ctx) {
        if (isValid() && ctx != null) {
            mContext = ctx;
            mNativeHandle = native_initialize();
            // A failed initialize is only logged; later calls are stopped by checkNativeHandle.
            if (-1 == mNativeHandle) {
                Log2.error("[%d] Fail to native_initialize.", mEngineID);
            }
        }
    }

    private boolean checkNativeHandle(long handle) {
        // 0 is a terminated engine and -1 a failed native initialize.
        if (handle > 0) {
            return true;
        }
        Log2.info("[%d] already terminated.", mEngineID);
        return false;
    }

    private native String g2p(long handle, String text);

    /**
     * State ordinal 5 reads files from a local directory, 6 queries the voice package's content
     * provider, and any other state yields null, which setVoice reports as -8.
     */
    private VoiceDataInfo[] getFDInfo(VoiceEntry entry) {
        int type = OrderKind.ordinal(entry.state);
        if (type != 5) {
            return type != 6 ? null : getFDInfoFromDownload(entry);
        }
        return getFDInfoFromPreload(entry);
    }

    private VoiceDataInfo[] getFDInfoFromDownload(VoiceEntry entry) {
        String providerUri = VoiceDataNames.concat("content://", entry.packageName, ".VoiceDataProvider");
        ArrayList<VoiceDataInfo> vdi_list = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(Uri.parse(providerUri), new String[]{"voice_data_lists"}, null, null, null);
        if (cursor != null) {
            // The filtered column names of the voice_data_lists query serve as the file names
            // opened below.
            ArrayList<String> lists = VoiceDataInfo.filterVoiceDataFiles(cursor.getColumnNames(), EntrySource.NN);
            // Data infos the downloader already holds for this entry go first, so a CFG type they
            // contain is not opened again from the provider.
            ArrayList<VoiceDataInfo> info_list = VoiceDownloader.getInstance().getDataInfos(entry);
            if (info_list.size() > 0) {
                vdi_list.addAll(info_list);
            }
            if (lists != null && lists.size() > 0) {
                for (String item : lists) {
                    VoiceDataInfo.eFileType file_type = VoiceDataInfo.parseFileType(item);
                    if (file_type == VoiceDataInfo.eFileType.IVC) {
                        continue;
                    }
                    if (file_type == VoiceDataInfo.eFileType.CACHE) {
                        continue;
                    }
                    // a config already supplied by the downloaded data is not loaded twice
                    if ((file_type == VoiceDataInfo.eFileType.CFG || file_type == VoiceDataInfo.eFileType.CACHE)
                            && VoiceDataInfo.isContainedFileType(vdi_list, file_type)) {
                        continue;
                    }
                    try {
                        VoiceDataInfo info = new VoiceDataInfo();
                        AssetFileDescriptor afd = mContext.getContentResolver().openAssetFileDescriptor(Uri.parse(providerUri + "/" + item), "r");
                        if (afd != null) {
                            // detachFd hands the raw descriptor to info, so closing afd below
                            // leaves it open; the start offset and length let the engine read a
                            // region inside a larger asset.
                            info.setFDInfo(afd.getParcelFileDescriptor().detachFd(), afd.getStartOffset(), afd.getLength());
                            info.setFileInfo(item);
                            vdi_list.add(info);
                            afd.close();
                        }
                    } catch (IOException ie) {
                        // files that cannot be opened are skipped
                    }
                }
            }
            // The cursor is closed only after all provider files are opened, since its column
            // names drive the loop.
            cursor.close();
        } else {
            Log2.logError(3, 1, "[%d] Cannot get FD infos from %s", mEngineID, entry.packageName);
        }
        // An empty result is returned as null rather than an empty array, which setVoice reports
        // as -8.
        if (vdi_list.size() > 0) {
            return vdi_list.toArray(new VoiceDataInfo[vdi_list.size()]);
        }
        return null;
    }

    private VoiceDataInfo[] getFDInfoFromPreload(VoiceEntry v) {
        ArrayList<VoiceDataInfo> vdi_list = new ArrayList<>();
        if (v != null && StringUtils.isNotEmpty(v.dataPath)) {
            File dir = new File(v.dataPath);
            if (dir.exists() && dir.isDirectory()) {
                ArrayList<String> lists = VoiceDataInfo.getVoiceDataFiles(dir, EntrySource.NN);
                if (lists != null && lists.size() > 0) {
                    for (String item : lists) {
                        VoiceDataInfo.eFileType file_type = VoiceDataInfo.parseFileType(item);
                        // IVC and CACHE files are never passed to the engine.
                        if (file_type == VoiceDataInfo.eFileType.IVC || file_type == VoiceDataInfo.eFileType.CACHE) {
                            continue;
                        }
                        try {
                            VoiceDataInfo info = new VoiceDataInfo();
                            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(item), ParcelFileDescriptor.MODE_READ_ONLY);
                            long size = fd.getStatSize();
                            // A plain file is read from offset 0 for its full stat size; detaching
                            // keeps the descriptor open after fd.close().
                            info.setFDInfo(fd.detachFd(), 0L, size);
                            info.setFileInfo(item);
                            vdi_list.add(info);
                            fd.close();
                        } catch (IOException ie) {
                            // files that cannot be opened are skipped
                        }
                    }
                }
            }
        }
        if (vdi_list.size() > 0) {
            return vdi_list.toArray(new VoiceDataInfo[vdi_list.size()]);
        }
        return null;
    }

    private native int getVersion(long handle);

    private native long initialize(int engineId);

    private native int loadEngine(long handle, String path);

    /**
     * Returns null when the handle is unusable or the native call throws; getG2P logs that as a
     * null output.
     */
    private String native_g2p(String text) {
        String result = null;
        try {
            if (checkNativeHandle(mNativeHandle)) {
                result = g2p(mNativeHandle, text);
            }
        } catch (UnsatisfiedLinkError e) {
            Log2.logError(3, 1, "Native g2p was deprecated. %s", e.getMessage());
        } catch (Exception e) {
            Log2.logError(3, 1, "Native g2p fail = %s", e.getMessage());
        }
        return result;
    }

    /**
     * -1 stands for any failure, and setVoice formats whatever comes back as the engine version
     * string.
     */
    private int native_getVersion() {
        try {
            if (checkNativeHandle(mNativeHandle)) {
                return getVersion(mNativeHandle);
            }
            return -1;
        } catch (UnsatisfiedLinkError e) {
            Log2.logError(3, 1, "Native getVersion was deprecated. %s", e.getMessage());
            return -1;
        } catch (Exception e) {
            Log2.logError(3, 1, "Native getVersion fail = %s", e.getMessage());
            return -1;
        }
    }

    private long native_initialize() {
        try {
            return initialize(mEngineID);
        } catch (UnsatisfiedLinkError e) {
            Log2.logError(3, 1, "Native initialize was deprecated. %s", e.getMessage());
            return -1;
        } catch (Exception e) {
            Log2.logError(3, 1, "Native initialize fail = %s", e.getMessage());
            return -1;
        }
    }

    /**
     * Only a native result of 0 counts as success; an unusable handle keeps r at -1, which is
     * logged as a failure.
     */
    private boolean native_loadEngine(String path) {
        try {
            int r = -1;
            if (checkNativeHandle(mNativeHandle)) {
                r = loadEngine(mNativeHandle, path);
            }
            if (r == 0) {
                return true;
            }
            Log2.error("Native loadEngine failed r = %d", r);
            return false;
        } catch (UnsatisfiedLinkError e) {
            Log2.logError(3, 1, "Native loadEngine was deprecated. %s", e.getMessage());
            return false;
        } catch (Exception e) {
            Log2.logError(3, 1, "Native loadEngine fail = %s", e.getMessage());
            return false;
        }
    }

    /**
     * Same pattern as native_g2p: null when the handle is unusable or the native call throws.
     */
    private String native_normalize(String text) {
        String result = null;
        try {
            if (checkNativeHandle(mNativeHandle)) {
                result = normalize(mNativeHandle, text);
            }
        } catch (UnsatisfiedLinkError e) {
            Log2.logError(3, 1, "Native normalize was deprecated. %s", e.getMessage());
        } catch (Exception e) {
            Log2.logError(3, 1, "Native normalize fail = %s", e.getMessage());
        }
        return result;
    }

    /**
     * Only a native result of 0 counts as success; the array comes from getFDInfo and is never
     * null here.
     */
    private boolean native_setLanguage(VoiceDataInfo[] vdiArr) {
        try {
            int r = -1;
            if (checkNativeHandle(mNativeHandle)) {
                r = setLanguage(mNativeHandle, vdiArr);
            }
            if (r == 0) {
                return true;
            }
            Log2.logError(3, 1, "Native setLanguage failed r = %d", r);
            return false;
        } catch (UnsatisfiedLinkError e) {
            Log2.logError(3, 1, "Native setLanguage was deprecated. %s", e.getMessage());
            return false;
        } catch (Exception e) {
            Log2.logError(3, 1, "Native setLanguage fail = %s", e.getMessage());
            return false;
        }
    }

    /**
     * The handle is set to 0 even when terminate throws, so no later guarded native call runs on
     * it.
     */
    private void native_terminate() {
        try {
            terminate(mNativeHandle);
        } catch (UnsatisfiedLinkError e) {
            Log2.logError(3, 1, "Native terminate was deprecated. %s", e.getMessage());
        } catch (Exception e) {
            Log2.logError(3, 1, "Native terminate fail = %s", e.getMessage());
        }
        mNativeHandle = 0;
    }

    private native String normalize(long handle, String text);

    private native int setLanguage(long handle, VoiceDataInfo[] infos);

    /**
     * Brings the engine to the given voice in a fixed order: load the engine library from
     * entry.enginePath, collect the data descriptors, then pass them to native setLanguage; each
     * failure returns its own code.
     */
    private int setVoice(VoiceEntry entry) {
        if (!isValid()) {
            return -1;
        }
        if (entry == null) {
            Log2.logError(3, 1, "[%d] Invalid voice.", mEngineID);
            return -6;
        }
        // The same instance already active needs no reload; an equal but distinct object is loaded
        // again.
        if (mCurrentVoice != null && mCurrentVoice == entry) {
            return 0;
        }
        String pkg = entry.packageName;
        if (!native_loadEngine(entry.enginePath)) {
            Log2.logError(3, 1, "[%d] Cannot load engine. from %s", mEngineID, pkg);
            return -7;
        }
        // Cleared once the engine library is reloaded, so a failure in the later steps leaves no
        // current voice and the next call retries the full load.
        mCurrentVoice = null;
        VoiceDataInfo[] infos = getFDInfo(entry);
        if (infos == null) {
            Log2.logError(3, 1, "[%d] Cannot load FD infos. from %s", mEngineID, pkg);
            return -8;
        }
        // Builds a tag such as [CFG] per file type, used only in the success log line.
        StringBuilder type = new StringBuilder();
        for (VoiceDataInfo info : infos) {
            type.append(StringUtils.format("[%s]", info.getType().name()));
        }
        // The version is read before native setLanguage but stored, together with the model
        // version, only after it succeeds.
        String version = StringUtils.format("%d", native_getVersion());
        if (!native_setLanguage(infos)) {
            Log2.logError(3, 1, "[%d] Cannot set FD infos to the engine. %s", mEngineID, version);
            return -9;
        }
        mCurrentVoice = entry;
        mEngineVersion = version;
        mModelVersion = StringUtils.format("%d", entry.versionCode);
        // The log shortens the package name and the status name by removing their common prefixes.
        Log2.logTagged(3, 1, "[%d] setLanguage : [%s][E:%s][M:%s][%s][%s]%s", mEngineID, mCurrentVoice.getName(), mEngineVersion, mModelVersion, pkg.replace("com.samsung.SMT.", ""), VoiceDataNames.toStatusName(entry.state).replace("VALID_", ""), type.toString());
        return 0;
    }

    private native int terminate(long handle);

    public synchronized void destroy() {
        Log2.logTagged(3, 1, "[%d] destroy", mEngineID);
        if (!isValid()) {
            return;
        }
        // mContext is cleared after terminate, so later signature checks receive a null context.
        native_terminate();
        mContext = null;
    }

    public int getEngineID() {
        return mEngineID;
    }

    public synchronized String getEngineVersion() {
        return mEngineVersion;
    }

    /**
     * Order matters: signature check, then switching to entry, then the null text check, so a null
     * text still switches the voice before returning null.
     */
    public synchronized String getG2P(String caller, VoiceEntry entry, String text) {
        String result = null;
        if (!isValid()) {
            return null;
        }
        String outFormat = "[%d][%s][G2P] out : %s";
        String inFormat = "[%d][%s][G2P] in : %s";
        // When signature checking is enabled, a caller that fails PackageCheck.isAuthorized gets
        // null before any engine work.
        if (SecurityConfig.checkSignature) {
            if (!PackageCheck.isAuthorized(mContext, caller)) {
                Log2.logError(3, 1, "[%d] Fail to getG2P : %s has not authorized signature.", mEngineID, caller);
                return null;
            }
        }
        if (setVoice(entry) != 0) {
            Log2.logError(3, 1, "[%d] Fail to set language.", mEngineID);
            return null;
        } else if (text == null) {
            Log2.logError(3, 1, "[%d] Null input.", mEngineID);
            return null;
        } else {
            // When this tagged log returns 0 and the text is non-empty, the text is logged again
            // in masked form through FileCheck.mask with the shared mask key; output is handled
            // the same way below.
            int logLevel = Log2.logTagged(3, 2, inFormat, mEngineID, caller, text);
            if (logLevel == 0 && text.length() > 0) {
                Log2.info(inFormat, mEngineID, caller, FileCheck.mask(text, PackageCheck.getInstance().maskKey));
            }
            String output = native_g2p(text);
            if (output != null) {
                logLevel = Log2.logTagged(3, 2, outFormat, mEngineID, caller, output);
                if (logLevel == 0 && output.length() > 0) {
                    Log2.info(outFormat, mEngineID, caller, FileCheck.mask(output, PackageCheck.getInstance().maskKey));
                }
                result = output;
            } else {
                Log2.logTagged(3, 1, "[%d][%s][G2P] out : null", mEngineID, caller);
            }
            return result;
        }
    }

    public synchronized String getModelVersion() {
        return mModelVersion;
    }

    /**
     * Mirrors getG2P with native normalize in place of g2p; the same check order and masked
     * logging apply.
     */
    public synchronized String getTN(String caller, VoiceEntry entry, String text) {
        String result = null;
        if (!isValid()) {
            return null;
        }
        String outFormat = "[%d][%s][TN] : %s";
        String inFormat = "[%d][%s][TN] in : %s";
        if (SecurityConfig.checkSignature) {
            if (!PackageCheck.isAuthorized(mContext, caller)) {
                Log2.logError(3, 1, "[%d] Fail to getTN : %s has not authorized signature.", mEngineID, caller);
                return null;
            }
        }
        if (setVoice(entry) != 0) {
            Log2.logError(3, 1, "[%d] Fail to set language.", mEngineID);
            return null;
        } else if (text == null) {
            Log2.logError(3, 1, "[%d] Null input.", mEngineID);
            return null;
        } else {
            int logLevel = Log2.logTagged(3, 2, inFormat, mEngineID, caller, text);
            if (logLevel == 0 && text.length() > 0) {
                Log2.info(inFormat, mEngineID, caller, FileCheck.mask(text, PackageCheck.getInstance().maskKey));
            }
            String output = native_normalize(text);
            if (output != null) {
                logLevel = Log2.logTagged(3, 2, outFormat, mEngineID, caller, output);
                if (logLevel == 0 && output.length() > 0) {
                    Log2.info(outFormat, mEngineID, caller, FileCheck.mask(output, PackageCheck.getInstance().maskKey));
                }
                result = output;
            } else {
                Log2.logTagged(3, 1, "[%d][%s][TN] out : null", mEngineID, caller);
            }
            return result;
        }
    }

    /**
     * Reads the static load flag and logs the error on every call while it is false.
     */
    public boolean isValid() {
        if (mIsValid) {
            return true;
        }
        Log2.printError(3, 1, "Not support smtfeloader.");
        return false;
    }
}
