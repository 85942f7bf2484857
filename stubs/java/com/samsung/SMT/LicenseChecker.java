package com.samsung.SMT;

import android.content.Context;

/**
 * Stand-in for the licence server check of voices that need a licence, which can't be had here:
 * the server always refuses.
 */
public class LicenseChecker {
    public LicenseChecker(Context context) {
    }

    public boolean isLicensed() {
        return false;
    }
}
