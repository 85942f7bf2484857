package com.samsung.SMT.data;

import com.samsung.SMT.DownloadableInfo;

import java.util.ArrayList;

/**
 * One voice pack of the downloadable list, as the middle version reads and writes the line of the
 * sync table and the stored list (DownloadableInfo's): package, language tag (kor-KOR), voice type
 * (x; this code calls it country), voice (x01), version (called fileSize), store app id (called
 * stubVersion) and description (the voice's name).
 */
public class SyncEntry {
    public String packageName = "";
    public String language = "";
    public String country = "";
    public String voiceId = "";
    public String fileSize = "0";
    public String stubVersion = "";
    public String description = "";
    /** The voice data files the installed pack copied. */
    public ArrayList<CharSequence> fileList = new ArrayList<>();

    public static SyncEntry parse(String line) {
        String[] fields = line.split("\t");
        SyncEntry entry = new SyncEntry();
        entry.packageName = fields.length > 0 ? fields[0] : "";
        entry.language = fields.length > 1 ? fields[1] : "";
        entry.country = fields.length > 2 ? fields[2] : "";
        entry.voiceId = fields.length > 3 ? fields[3] : "";
        entry.fileSize = fields.length > 4 ? fields[4] : "0";
        entry.stubVersion = fields.length > 5 ? fields[5] : "";
        entry.description = fields.length > 6 ? fields[6] : "";
        return entry;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageTag() {
        return language;
    }

    public String getVoiceTag() {
        return voiceId;
    }

    public String getVersion() {
        return fileSize;
    }

    public String getName() {
        return description;
    }

    /** The pack's store app id. */
    public String getStubVersion() {
        return stubVersion;
    }

    /** The pack's store page, from its app id. */
    public String getUrl() {
        return DownloadableInfo.marketUri(stubVersion);
    }

    public ArrayList<CharSequence> getFileList() {
        return fileList;
    }

    /** The key of the store's answer for the pack in the stub check list. */
    public String getStubKey() {
        return packageName;
    }
}
