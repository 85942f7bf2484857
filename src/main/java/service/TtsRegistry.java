package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.SMT.engine.PowerTTS;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.VoiceEntry;
import com.samsung.android.ttsservice.synthesis.EngineRegistry;

import java.util.ArrayList;
import java.util.HashMap;

import manager.EngineManager;
import types.EngineType;
import util.Log2;

/**
 * The service's wiring: the engines, the receivers for language-pack package events and other
 * actions, which reload the voices on a worker, and the observers told after each reload. The
 * loaded voices are EngineManager's.
 */
public class TtsRegistry {
    private static final TtsRegistry INSTANCE = new TtsRegistry();

    public Context context;
    public EngineRegistry engineRegistry;
    /** EngineManager's language groups, by locale key. */
    public final HashMap<String, LangGroup> langGroups = EngineManager.getInstance().langGroupMap;
    /** Loaded voices by package name, filled at each reload. */
    public final HashMap<String, VoiceEntry> voices = new HashMap<>();
    /** Reloads asked for and not yet run. */
    public final ArrayList<Runnable> pending = new ArrayList<>();
    public final Worker worker = new Worker();
    public final String[] actions = {Intent.ACTION_LOCALE_CHANGED};
    private final HashMap<String, Runnable> observers = new HashMap<>();

    /** A language pack was added, removed or cleared: reload the voices. */
    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.info("%s : %s", intent.getAction(), intent.getData());
            worker.post(TtsRegistry.this::reload);
        }
    };

    /** The device language changed: voice names are shown in it, so reload. */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            worker.post(TtsRegistry.this::reload);
        }
    };

    public static TtsRegistry getInstance() {
        return INSTANCE;
    }

    /** Creates the engines this device has, the PowerTTS engine, and gives EngineManager the context. */
    public void loadEngines() {
        EngineManager.getInstance().context = context;
        synchronized (engineRegistry) {
            engineRegistry.engines.put(EngineType.POWER, new PowerTTS(context));
        }
    }

    public void register(String key, Runnable observer) {
        synchronized (observers) {
            observers.put(key, observer);
        }
    }

    public void unregister(String key) {
        synchronized (observers) {
            observers.remove(key);
        }
    }

    /** Reloads the voices and the package index, then tells the observers. */
    public void reload() {
        EngineManager.getInstance().reloadVoices(true);
        synchronized (voices) {
            voices.clear();
            synchronized (langGroups) {
                for (LangGroup group : langGroups.values()) {
                    for (VoiceEntry entry : group.getEntries()) {
                        voices.put(entry.packageName, entry);
                    }
                }
            }
        }
        ArrayList<Runnable> told;
        synchronized (observers) {
            told = new ArrayList<>(observers.values());
        }
        for (Runnable observer : told) {
            observer.run();
        }
    }

    /** Runs the reloads one after another on a thread of its own; stop() ends it. */
    public class Worker {
        private HandlerThread thread;
        private Handler handler;

        public synchronized void post(Runnable task) {
            synchronized (pending) {
                pending.add(task);
            }
            if (thread == null) {
                thread = new HandlerThread("TtsRegistry");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            handler.post(() -> {
                synchronized (pending) {
                    if (!pending.remove(task)) {
                        return;
                    }
                }
                task.run();
            });
        }

        public synchronized void stop() {
            if (thread != null) {
                thread.quitSafely();
                thread = null;
                handler = null;
            }
        }
    }
}
