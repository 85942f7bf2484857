/*
 * Provides light and dark theme resource IDs, and always reports the dark theme because
 * isWhiteTheme returns false.
 */
package com.samsung.SMT;

import android.content.Context;

public class ThemeManager {

    public boolean isWhiteTheme(Context context)
    {
        return false;
    }
    
    int getWhiteTheme() {
        return android.R.style.Theme_DeviceDefault_Light;
    }

    int getBlackTheme() {
        return android.R.style.Theme_DeviceDefault;
    }
}
