package com.samsung.SMT;

import java.util.ArrayList;

/**
 * One voice pack of the downloadable list. Its line, in the sync table and in the stored list,
 * holds tab-separated: package, language (kor-KOR), voice type (x), variant (x01), version, store
 * app id ("null" when the store has none) and description (the voice's name).
 */
public class DownloadableInfo {
    static final String MARKET = "samsungapps://ProductDetail/";

    String packageName = "";
    String languageCode = "";
    String voiceType = "";
    String variantName = "";
    String version = "0";
    String appId = "";
    String description = "";
    /** The voice data files the installed pack copied, as it reported them. */
    ArrayList<CharSequence> files = new ArrayList<>();

    static DownloadableInfo fromString(String line) {
        String[] fields = line.split("\t");
        DownloadableInfo info = new DownloadableInfo();
        info.packageName = fields.length > 0 ? fields[0] : "";
        info.languageCode = fields.length > 1 ? fields[1] : "";
        info.voiceType = fields.length > 2 ? fields[2] : "";
        info.variantName = fields.length > 3 ? fields[3] : "";
        info.version = fields.length > 4 ? fields[4] : "0";
        info.appId = fields.length > 5 ? fields[5] : "";
        info.description = fields.length > 6 ? fields[6] : "";
        return info;
    }

    /** The store page of an app id; an empty or "null" id stays as it is. */
    public static String marketUri(String appId) {
        return appId.isEmpty() || appId.equals("null") ? appId : MARKET + appId;
    }

    ArrayList<CharSequence> getFiles() {
        return files;
    }

    String getVersionCode() {
        return version;
    }

    String getDisplayName() {
        return description;
    }

    String getLanguageCode() {
        return languageCode;
    }

    String getAppId() {
        return appId;
    }

    /** The key of the store's answer for the pack in the stub check list. */
    String getStubKey() {
        return packageName;
    }
}
