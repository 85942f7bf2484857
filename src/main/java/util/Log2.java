package util;

import android.util.Log;

/**
 * Logger of the newest version: printf-style lines under one tag. Where two numbers lead the
 * arguments, the first names the part that logs (shown as [P<n>]) and the second is unused detail
 * kept by the callers.
 */
public class Log2 {
    private static final String TAG = "SamsungTTS";

    private static String text(String format, Object... args) {
        try {
            return args.length == 0 ? format : StringUtils.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, text(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, text(format, args));
    }

    public static void log(String format, Object... args) {
        Log.i(TAG, text(format, args));
    }

    public static void trace(String format, Object... args) {
        Log.v(TAG, text(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, text(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, text(format, args));
    }

    public static void logError(int part, int detail, String format, Object... args) {
        Log.e(TAG, "[P" + part + "] " + text(format, args));
    }

    public static void logTagged(int part, int detail, String format, Object... args) {
        Log.i(TAG, "[P" + part + "] " + text(format, args));
    }

    public static void printError(int part, int detail, String message) {
        Log.e(TAG, "[P" + part + "] " + message);
    }

    /** Prints the line only where verbose logging is on; returns 1 when it was printed, else 0. */
    public static int printIfEnabled(int part, int detail, String format, Object... args) {
        if (!Log.isLoggable(TAG, Log.VERBOSE)) {
            return 0;
        }
        Log.v(TAG, "[P" + part + "] " + text(format, args));
        return 1;
    }
}
