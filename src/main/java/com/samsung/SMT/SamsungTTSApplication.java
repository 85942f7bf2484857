/*
 * Sets up process-wide singleton managers when the application starts and releases them when it
 * terminates. onCreate runs in a fixed order. It attaches the preference files to PrefStore, then
 * fills PackageCheck once with store presence, a region flag, version data and device feature
 * flags read from resource arrays. It then initialises LanguageMgr, DeviceIdManager and
 * EngineHolder, builds the TtsRegistry with a fresh EngineRegistry and two broadcast receivers,
 * sets the vdata path, and registers a config observer. onTerminate undoes each step: it stops
 * workers, empties the registry maps, destroys engines, unregisters the receivers and releases the
 * managers.
 */
package com.samsung.SMT;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PatternMatcher;

import com.samsung.SMT.engine.SpeechEngine;
import com.samsung.SMT.mgr.LanguageMgr;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;
import com.samsung.android.ttsservice.synthesis.EngineRegistry;

import helper.PathJoiner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import manager.DeviceIdManager;
import manager.EngineHolder;
import manager.PackageCheck;
import manager.PrefStore;
import manager.VdataManager;

import service.ConfigHolder;
import service.ConfigObserver;
import service.TtsRegistry;

import types.EngineType;

import util.Log2;
import util.StringUtils;
import util.Tracer;

public class SamsungTTSApplication extends Application {
    @Override  // android.app.Application
    public final void onCreate() {
        super.onCreate();
        PrefStore prefStore = PrefStore.getInstance();
        Context context = getApplicationContext();
        // All four preference files are attached here, before any manager below can read
        // PrefStore.
        prefStore.settings = context.getSharedPreferences("SamsungTTSSettings", MODE_PRIVATE);
        prefStore.stubChecklist = context.getSharedPreferences("SMT_STUB_CHECKLIST", MODE_PRIVATE);
        prefStore.vdataChecklist = context.getSharedPreferences("SMT_VDATA_CHECKLIST", MODE_PRIVATE);
        prefStore.langpackChecklist = context.getSharedPreferences("SMT_LANGPACK_CHECKLIST", MODE_PRIVATE);

        PackageCheck chk = PackageCheck.getInstance();
        // The context field serves as an initialised flag, so all PackageCheck setup below runs
        // only while the singleton has no context yet.
        if (chk.context == null) {
            chk.context = context;
            try {
                // storeInstalled turns true if any installed package name contains the store
                // package string. A null or empty list leaves it as it was, and any exception
                // forces it to false.
                List<ApplicationInfo> installedApplications = context.getPackageManager()
                        .getInstalledApplications(0);
                if (installedApplications != null && installedApplications.size() > 0) {
                    for (ApplicationInfo info : installedApplications) {
                        if (info.packageName.contains("com.sec.android.app.samsungapps")) {
                            chk.storeInstalled = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                chk.storeInstalled = false;
            }
            // The flag is reset first and set true only when the MCC is 460, 461 or 454, or the
            // country ISO is CN, CHN, HK or HKG in any case. An exception, such as a null MCC,
            // leaves it false.
            chk.chinaRegion = false;
            try {
                if (chk.getMcc().equals("460") || chk.getMcc().equals("461")
                        || PackageCheck.getCountryIso().equalsIgnoreCase("CN")
                        || PackageCheck.getCountryIso().equalsIgnoreCase("CHN") || chk.getMcc().equals("454")
                        || PackageCheck.getCountryIso().equalsIgnoreCase("HK")
                        || PackageCheck.getCountryIso().equalsIgnoreCase("HKG")) {
                    chk.chinaRegion = true;
                }
            } catch (Exception e) {
            }
            try {
                // getLongVersionCode is narrowed to int, keeping only the low 32 bits. If any call
                // in this block throws, the later assignments and the success log are skipped, so
                // packageData may stay unset.
                chk.versionCode = (int) chk.context.getPackageManager()
                        .getPackageInfo(chk.context.getPackageName(), 0).getLongVersionCode();
                chk.versionName = chk.context.getPackageManager()
                        .getPackageInfo(chk.context.getPackageName(), 0).versionName;
                chk.packageData = PackageCheck.readPackageData(chk.context, chk.context.getPackageName());
                Log2.debug("[Service][%d][%s] Loading Success", chk.versionCode, chk.versionName);
            } catch (Exception e) {
            }
            // The AI model list comes from a resource array, and the HashSet collapses duplicate
            // entries.
            chk.supportedModels.put(EngineType.AI,
                    new HashSet<>(Arrays.asList(chk.context.getResources().getStringArray(R.array.ai_supported_models))));
            // Device model prefixes for which fp16 is enabled
            String[] fp16Devices = chk.context.getResources().getStringArray(R.array.fp16_devices);
            String model = PackageCheck.getDeviceModel();
            // fp16 is enabled on the first prefix the model starts with, e.g. model "ABC123" with
            // prefix "ABC". An empty model or an empty array leaves the flag unchanged.
            if (StringUtils.isNotEmpty(model) && fp16Devices != null && fp16Devices.length > 0) {
                for (String prefix : fp16Devices) {
                    if (model.startsWith(prefix)) {
                        Log2.debug("[Device] Enable fp16 for : %s", model);
                        chk.fp16Enabled = true;
                        break;
                    }
                }
            }
            // Device model prefixes for which buffering is enabled
            String[] bufferingDevices = chk.context.getResources().getStringArray(R.array.buffering_devices);
            String deviceModel = PackageCheck.getDeviceModel();
            // Uses the same prefix rule as fp16, applied to the buffering list.
            if (StringUtils.isNotEmpty(deviceModel) && bufferingDevices != null && bufferingDevices.length > 0) {
                for (String prefix : bufferingDevices) {
                    if (deviceModel.startsWith(prefix)) {
                        Log2.debug("[Device] Enable bufferingDevices for : %s", deviceModel);
                        chk.bufferingEnabled = true;
                        break;
                    }
                }
            }
        }

        LanguageMgr langMgr = LanguageMgr.get();
        // init runs while holding the manager's own monitor, so any code synchronizing on the same
        // instance waits until init returns.
        synchronized (langMgr) {
            langMgr.init(context);
        }

        DeviceIdManager dmgr = DeviceIdManager.getInstance();
        synchronized (dmgr) {
            dmgr.context = context;
            boolean serviceEnabled = false;
            try {
                PackageManager packageManager = context.getPackageManager();
                // Any enabled setting other than COMPONENT_ENABLED_STATE_DISABLED counts as
                // enabled. A failed lookup leaves the flag false.
                serviceEnabled = packageManager != null
                        && packageManager.getApplicationEnabledSetting("com.samsung.android.deviceidservice")
                        != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            } catch (Exception e) {
            }
            // A local id is created only when the device-id service is disabled or its state could
            // not be read. update() runs in either case.
            if (!serviceEnabled) {
                dmgr.localId = DeviceIdManager.createLocalId(context);
            }
            dmgr.update();
        }

        EngineHolder engineHolder = EngineHolder.getInstance();
        synchronized (engineHolder) {
            engineHolder.context = context;
        }

        TtsRegistry registry = TtsRegistry.getInstance();
        // The same once-only guard as PackageCheck applies here. The EngineRegistry starts with an
        // empty engine map and no active engine before loadEngines fills it.
        if (registry.context == null) {
            registry.context = context;
            EngineRegistry engineRegistry = new EngineRegistry(0);
            engineRegistry.activeEngine = null;
            engineRegistry.engines = new HashMap<>();
            engineRegistry.context = context;
            registry.engineRegistry = engineRegistry;
            registry.loadEngines();
            try {
                IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                filter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
                filter.addDataScheme("package");
                // Package events for any name starting with these strings reach the receiver.
                filter.addDataSchemeSpecificPart("com.samsung.SMT.lang", PatternMatcher.PATTERN_PREFIX);
                filter.addDataSchemeSpecificPart("com.samsung.android.ptts", PatternMatcher.PATTERN_PREFIX);
                // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver. If this
                // call throws ReceiverCallNotAllowedException, the action receiver below is never
                // registered.
                registry.context.registerReceiver(registry.packageReceiver, filter, RECEIVER_EXPORTED);
                IntentFilter actionFilter = new IntentFilter();
                for (String action : registry.actions) {
                    actionFilter.addAction(action);
                }
                registry.context.registerReceiver(registry.actionReceiver, actionFilter, RECEIVER_EXPORTED);
            } catch (ReceiverCallNotAllowedException e) {
            }
        }

        VdataManager vdatamgr = VdataManager.getInstance();
        vdatamgr.context = context;
        // vdataPath is set only when a files directory exists, giving "<filesDir>/vdata".
        if (vdatamgr.context.getFilesDir() != null) {
            vdatamgr.vdataPath = PathJoiner.join(
                    new StringBuilder().append(vdatamgr.context.getFilesDir().getAbsolutePath()),
                    File.separator, "vdata");
        }

        ConfigHolder configHolder = ConfigHolder.getInstance();
        configHolder.context = context;
        // The observer key is the class's toString, the same key onTerminate uses to unregister
        // it.
        TtsRegistry.getInstance().register(ConfigHolder.class.toString(), new ConfigObserver(configHolder));
    }

    @Override  // android.app.Application
    public final void onTerminate() {
        super.onTerminate();
        TtsRegistry.getInstance().unregister(ConfigHolder.class.toString());

        VdataManager vdataMgr = VdataManager.getInstance();
        Thread workerThread = vdataMgr.workerThread;
        // The worker is interrupted and dropped only if it is still alive, while the listener is
        // cleared in every case.
        if (workerThread != null && workerThread.isAlive()) {
            vdataMgr.workerThread.interrupt();
            vdataMgr.workerThread = null;
        }
        vdataMgr.listener = null;

        TtsRegistry registry = TtsRegistry.getInstance();
        registry.worker.stop();
        // Each registry collection is cleared under its own monitor, the same object other code
        // must lock to touch it.
        synchronized (registry.pending) {
            registry.pending.clear();
        }
        synchronized (registry.langGroups) {
            for (LangGroup langGroup : registry.langGroups.values()) {
                if (langGroup != null) {
                    langGroup.release();
                }
            }
            registry.langGroups.clear();
        }
        synchronized (registry.voices) {
            for (VoiceEntry voice : registry.voices.values()) {
                if (voice != null) {
                    HashSet<String> attributes = voice.features;
                    if (attributes != null) {
                        attributes.clear();
                    }
                }
            }
            registry.voices.clear();
        }
        EngineRegistry engineRegistry = registry.engineRegistry;
        if (engineRegistry != null) {
            synchronized (engineRegistry) {
                // Engines are destroyed and the map emptied under the registry lock, and the
                // active engine is then nulled so it no longer points at a destroyed engine.
                for (SpeechEngine engine : engineRegistry.engines.values()) {
                    if (engine != null) {
                        engine.destroy();
                    }
                }
                engineRegistry.engines.clear();
                engineRegistry.activeEngine = null;
            }
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. If the first call throws, the second is skipped.
        try {
            registry.context.unregisterReceiver(registry.packageReceiver);
            registry.context.unregisterReceiver(registry.actionReceiver);
        } catch (IllegalArgumentException e) {
            Log2.warn("Receiver is already unregistered.", 1);
        }
        Log2.info("destroy LanguageMgr.", 0);

        DeviceIdManager.getInstance().release();
        EngineHolder.getInstance().release();
        Tracer.getInstance().entries.clear();
        LanguageMgr.get().destroy();

        PackageCheck chk = PackageCheck.getInstance();
        HashMap<EngineType, HashSet<String>> supportedModels = chk.supportedModels;
        // Each model set is emptied, then the map, then the field is nulled. The null check lets a
        // repeated terminate pass through.
        if (supportedModels != null) {
            for (HashSet<String> models : supportedModels.values()) {
                models.clear();
            }
            chk.supportedModels.clear();
        }
        chk.supportedModels = null;
    }
}
