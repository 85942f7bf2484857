package util;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Latency trace: phase 1 starts a timer under an id, phase 2 ends it and logs the time taken with
 * the message. The first flag is kept by the callers and unused here; the second asks for the log line.
 */
public class Tracer {
    private static final Tracer INSTANCE = new Tracer();

    /** Start times (ms since boot) of the running timers. */
    public final HashMap<String, Long> entries = new HashMap<>();

    public static Tracer getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String id, int phase, String message, boolean unused, boolean log) {
        if (phase == 1) {
            entries.put(id, SystemClock.elapsedRealtime());
            return;
        }
        Long start = entries.remove(id);
        if (start != null && log) {
            Log2.debug("[%s] %d ms %s", id, SystemClock.elapsedRealtime() - start, message);
        }
    }
}
