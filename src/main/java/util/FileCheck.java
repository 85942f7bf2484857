package util;

import java.io.File;

/** File checks of the engine, and the shortening of long texts for the log. */
public class FileCheck {
    private static final int LOG_TEXT_LIMIT = 20;

    /** True for an existing, readable regular file. */
    public static boolean isValidFile(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() && file.canRead();
    }

    /** The text with every character but the first replaced by the mask, so a log shows only its length. */
    public static String mask(String text, String maskKey) {
        return text.isEmpty() ? text : text.charAt(0) + maskKey.repeat(text.length() - 1);
    }

    /** The text itself where a log folder is set (full logging), else its first characters and its length. */
    public static String truncateForLog(String text, String logPath) {
        if (text == null || StringUtils.isNotEmpty(logPath) || text.length() <= LOG_TEXT_LIMIT) {
            return text;
        }
        return text.substring(0, LOG_TEXT_LIMIT) + "...(" + text.length() + ")";
    }
}
