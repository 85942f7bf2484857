package com.samsung.android.lib.episode;

/** Stand-in for the vendor's settings backup library: where a restored backup came from. */
public class SourceInfo {
    public final String uid;
    public final String version;

    public SourceInfo(String uid, String version) {
        this.uid = uid;
        this.version = version;
    }
}
