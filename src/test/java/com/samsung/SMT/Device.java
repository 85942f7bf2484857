/*
 * Static helpers that set up a Robolectric device for the app's tests and drive its components the
 * way the system would. installPackage registers packages with the shadow PackageManager, and
 * installOldVoices and oldDbFiles put voice files on disk. idleAll, joinThread and
 * runAssetCheckJobs drain loopers, worker threads and scheduled jobs, so that asserts see settled
 * state. result launches an activity and returns its shadow, message builds a watch message event,
 * and transact turns a named binder call into a Parcel and its reply into comparable text. All
 * state lives in Robolectric's application, package manager, file system and shared preferences;
 * the only field is APP_KEY.
 */
package com.samsung.SMT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.wearable.MessageEvent;
import com.samsung.SMT.util.LocaleHelper;
import com.samsung.android.ttsservice.preprocess.PreProcessBinder;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.samsung.android.utils.asset.scheduler.AssetCheckJobService;

import manager.VoiceDownloader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Device state for tests and the start command: voice files and installed language packs. */
public class Device {

    /**
     * setup runs the activity through create, start and resume, so an activity that sets its
     * result and finishes in onCreate has already done so when its shadow is returned.
     */
    static ShadowActivity result(Intent intent, Class<? extends Activity> activity) {
        return shadowOf(Robolectric.buildActivity(activity, intent).setup().get());
    }

    /**
     * Leaves on external storage only the files that CheckVoiceData and GeneralSettingsFragment
     * list for the old voices (e.g. kor-KOR-f01). Their data root is fixed when the classes load,
     * so the folder outlives a test.
     */
    static void installOldVoices(List<String> voices) throws Exception {
        // CheckVoiceData's own result supplies the file list, the voice owning each file and the
        // data root, so the files created here are exactly the ones it checks.
        Intent listing = result(new Intent(), CheckVoiceData.class).getResultIntent();
        String[] files = listing.getStringArrayExtra("dataFiles");
        String[] owners = listing.getStringArrayExtra("dataFilesInfo");
        File root = new File(listing.getStringExtra("dataRoot"));
        root.mkdirs();
        // Clears the root first, since the folder outlives a test and leftover files would report
        // voices as installed.
        for (File old : root.listFiles()) {
            old.delete();
        }
        // files and owners are parallel arrays: file i belongs to the voice owners[i].
        for (int i = 0; i < files.length; i++) {
            if (voices.contains(owners[i])) {
                new File(root, files[i]).createNewFile();
            }
        }
        // Also creates the settings screen's files: a voice such as kor-KOR-m01 splits into
        // language, country and variant, and the prefix uses the codes LocaleHelper converts the
        // first two into.
        for (String voice : voices) {
            String[] parts = voice.split("-");
            String prefix = "smt_" + LocaleHelper.get().convertISOLanguageCodes(parts[0]) + "_"
                    + LocaleHelper.get().convertISOCountryCodes(parts[1]);
            for (String file : GeneralSettingsFragment.szVoiceDataFiles) {
                // Matches both the variant's own files (prefix_variant.) and the files the whole
                // language shares (prefix.).
                if (file.startsWith(prefix + "_" + parts[2] + ".") || file.startsWith(prefix + ".")) {
                    new File(root, file).createNewFile();
                }
            }
        }
    }

    /** This app's signing key, which its language packs share. */
    static final Signature APP_KEY = new Signature("0a0b0c0d");

    /**
     * Installs a package. Spec: NAME[:version=N][:system][:disabled][:name=TEXT][:flags=1,10]
     * [:features=A,B][:foreign]; a NAME without dots is a language pack code, e.g. ko_kr_x01. A pack carries the
     * engine library built in target/native, is signed with this app's key unless foreign, and
     * holds its voice data provider.
     */
    static PackageInfo installPackage(String spec) {
        // parts[0] is a package name, or a pack code when it has no dot; each later part is one
        // option.
        String[] parts = spec.split(":");
        PackageInfo info = new PackageInfo();
        // For example, ko_kr_x01 becomes com.samsung.SMT.lang_ko_kr_x01, while com.other.app is
        // kept as it is.
        info.packageName = parts[0].contains(".") ? parts[0] : "com.samsung.SMT.lang_" + parts[0];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // These are defaults that the options below may override: version 1, the app's key, and
        // native libraries from target/native.
        info.setLongVersionCode(1);
        info.applicationInfo.nativeLibraryDir = new File("target/native").getAbsolutePath();
        info.signatures = new Signature[]{APP_KEY};
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Gives the app itself the same key on every install, so a pack's signature can be
        // compared with the app's.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{APP_KEY};
        for (int i = 1; i < parts.length; i++) {
            // The value is the text after '='; for options without '=', indexOf gives -1 and value
            // is the whole part, which those branches do not use.
            String value = parts[i].substring(parts[i].indexOf('=') + 1);
            if (parts[i].startsWith("version=")) {
                info.setLongVersionCode(Integer.parseInt(value));
            } else if (parts[i].equals("system")) {
                info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
            } else if (parts[i].equals("foreign")) {
                info.signatures = new Signature[]{new Signature("0f0f")};
            } else if (parts[i].equals("disabled")) {
                info.applicationInfo.enabled = false;
            } else if (parts[i].startsWith("name=") || parts[i].startsWith("flags=") || parts[i].startsWith("features=")) {
                info.applicationInfo.metaData.putString(parts[i].substring(0, parts[i].indexOf('=')), value);
            } else {
                // Any other option throws, so a mistyped spec cannot quietly install a package
                // with default settings.
                throw new IllegalArgumentException("unknown package option: " + parts[i]);
            }
        }
        // versionName follows the final version code; for example, version=4 gives 1.0.4.
        info.versionName = "1.0." + info.getLongVersionCode();
        // The uid comes from the name's hash: hashCode() % 1000 lies in -999..999, so the uid
        // falls in 10101..12099.
        info.applicationInfo.uid = 10100 + info.packageName.hashCode() % 1000 + 1000;
        shadowOf(pm).installPackage(info);
        // Maps the uid back to the name, so a test that makes this uid the calling uid resolves to
        // this package.
        shadowOf(pm).setNameForUid(info.applicationInfo.uid, info.packageName);
        // Only packs, whose names have no dots, get a PackVoiceDataProvider, registered under the
        // authority NAME.VoiceDataProvider.
        if (!parts[0].contains(".")) {
            Robolectric.setupContentProvider(PackVoiceDataProvider.class, info.packageName + ".VoiceDataProvider")
                    .authorityName = info.packageName + ".VoiceDataProvider";
        }
        return info;
    }

    /** Runs what the main thread and the background threads have queued, and what that queued. */
    static void idleAll() {
        // Two passes over all loopers, so work that one looper posts to another while idling also
        // runs; work queued a third level deep would still be waiting.
        for (int pass = 0; pass < 2; pass++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * Does the system's part for the asset check: runs each pending job in AssetCheckJobService
     * and waits for it, then for the broadcasts and downloads it leads to.
     */
    static void runAssetCheckJobs() throws Exception {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // Each pending job gets a new service instance; its executor is shut down and awaited for
        // up to 30 seconds so the job's work finishes, and only then is the job cancelled.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            AssetCheckJobService service = Robolectric.buildService(AssetCheckJobService.class).create().get();
            // Only the job id and its two extras bundles are real; every other argument is null,
            // zero or false.
            service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                    null, 0, false, false, false, null, null, null));
            service.executor.shutdown();
            service.executor.awaitTermination(30, TimeUnit.SECONDS);
            scheduler.cancel(job.getId());
        }
        // Drains the broadcasts the jobs sent, waits up to 30 seconds for the downloader's worker
        // thread if one was started, then drains again for what the download posted.
        idleAll();
        Thread worker = VoiceDownloader.getInstance().worker;
        if (worker != null) {
            worker.join(30000);
        }
        idleAll();
    }

    /** A message from a paired watch, as Play services hands it to the listener service. */
    static MessageEvent message(String path, String payload) {
        // Only these four getters are overridden; the payload is sent as UTF-8 bytes, and a null
        // payload gives null data.
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 1;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return payload == null ? null : payload.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }

            @Override
            public String getSourceNodeId() {
                return "watch";
            }
        };
    }

    /**
     * One call through a bound service's binder (PreProcessBinder's transactions): engines,
     * tn/g2p VOICE TEXT, versions, synthesize VOICE TEXT RATE PITCH. The reply, as text.
     */
    static String transact(IBinder binder, String... call) throws Exception {
        // The interface token goes first so the binder can check it; the arguments follow in the
        // order the service reads them.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(binder.getInterfaceDescriptor());
        int code;
        // Any first word other than the four named ones is treated as synthesize, with VOICE TEXT
        // RATE PITCH in call[1..4]; RATE and PITCH must parse as ints.
        switch (call[0]) {
            case "engines":
                code = PreProcessBinder.GET_ENGINES;
                break;
            case "tn":
            case "g2p":
                code = call[0].equals("tn") ? PreProcessBinder.GET_TN : PreProcessBinder.GET_G2P;
                data.writeString(call[1]);
                data.writeString(call[2]);
                break;
            case "versions":
                code = PreProcessBinder.GET_VERSIONS;
                break;
            default:
                code = PreProcessBinder.SYNTHESIZE;
                data.writeString(call[1]);
                data.writeString(call[2]);
                data.writeInt(Integer.parseInt(call[3]));
                data.writeInt(Integer.parseInt(call[4]));
                break;
        }
        binder.transact(code, data, reply, 0);
        // Rewinds the reply before reading; readException throws if the service wrote an exception
        // instead of a result.
        reply.setDataPosition(0);
        reply.readException();
        String answer;
        if (code == PreProcessBinder.GET_ENGINES) {
            StringBuilder engines = new StringBuilder();
            // Both services answer the engines code with a list of their own Engine type, told
            // apart by the interface descriptor; synthesis engines also print their engine and
            // model versions.
            if (binder.getInterfaceDescriptor().endsWith("ISynthesisService")) {
                for (com.samsung.android.ttsservice.synthesis.Engine e : reply.createTypedArrayList(com.samsung.android.ttsservice.synthesis.Engine.CREATOR)) {
                    engines.append(String.format("[key=%d status=%d engine=%d model=%d]", e.getKey(), e.getStatus(), e.getEngineVersion(), e.getModelVersion()));
                }
            } else {
                for (com.samsung.android.ttsservice.preprocess.Engine e : reply.createTypedArrayList(com.samsung.android.ttsservice.preprocess.Engine.CREATOR)) {
                    engines.append(String.format("[key=%d status=%d]", e.getKey(), e.getStatus()));
                }
            }
            answer = engines.toString();
        } else if (code == PreProcessBinder.GET_VERSIONS && call[0].equals("versions")) {
            answer = "id=" + reply.readInt() + " engine=" + reply.readString() + " model=" + reply.readString();
        } else if (call[0].equals("synthesize")) {
            // Synthesize replies with a status, a sample rate and the PCM bytes; only the byte
            // count is kept.
            int status = reply.readInt();
            int rate = reply.readInt();
            answer = "status=" + status + " rate=" + rate + " pcm=" + reply.createByteArray().length + " bytes";
        } else {
            // tn and g2p reply with one string; a null string becomes the text "null".
            answer = String.valueOf(reply.readString());
        }
        data.recycle();
        reply.recycle();
        return answer;
    }

    /** Waits for the thread of the name, when one runs. */
    static void joinThread(String name) throws InterruptedException {
        // Scans every live thread by name and joins each match for up to 30 seconds; if no thread
        // has that name, the method goes straight to idleAll.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name)) {
                thread.join(30000);
            }
        }
        idleAll();
    }

    /** An old pack's voice data files (in SamsungTTSPreference.SMT_DATA_PATH), as the update manager recorded them. */
    static void oldDbFiles(String packageName, String... files) throws Exception {
        // The old pack's files are created empty under SMT_DATA_PATH.
        File root = new File(SamsungTTSPreference.SMT_DATA_PATH);
        root.mkdirs();
        StringBuilder list = new StringBuilder();
        for (String file : files) {
            new File(root, file).createNewFile();
            list.append(file).append('\t');
        }
        // SMT_DBFILE_LIST maps the package name to its files, each followed by a tab; for example,
        // a.db and b.db give "a.db\tb.db\t".
        RuntimeEnvironment.getApplication().getSharedPreferences("SMT_DBFILE_LIST", 0).edit()
                .putString(packageName, list.toString()).commit();
    }
}
