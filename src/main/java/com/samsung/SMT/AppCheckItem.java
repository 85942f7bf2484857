package com.samsung.SMT;

/** One app asked of the store's app check: its id and version, and the store's answer (0 none, 1 installable, 2 update). */
public class AppCheckItem {
    public final String appId;
    public final String version;
    public String resultCode = "0";

    public AppCheckItem(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    /** The appInfo parameter of the request: [app id]@[version]. */
    public String getAppInfo() {
        return appId + "@" + version;
    }
}
