package util;

import android.util.Log;

/**
 * Logger of the newest version: printf-style lines under one tag. Where two numbers lead the
 * arguments, the first names the part that logs (shown as [P<n>]) and the second is the line's
 * level: 1 always printed, 2 only where verbose logging is on (errors are always printed).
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

    /** Returns 1 when the line was printed, else 0. */
    public static int logTagged(int part, int level, String format, Object... args) {
        if (level > 1 && !Log.isLoggable(TAG, Log.VERBOSE)) {
            return 0;
        }
        Log.i(TAG, "[P" + part + "] " + text(format, args));
        return 1;
    }

    public static void printError(int part, int detail, String message) {
        Log.e(TAG, "[P" + part + "] " + message);
    }

    /** As logTagged. */
    public static int printIfEnabled(int part, int level, String format, Object... args) {
        return logTagged(part, level, format, args);
    }
}
