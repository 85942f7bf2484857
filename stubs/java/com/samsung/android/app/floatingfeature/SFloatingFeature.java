package com.samsung.android.app.floatingfeature;

/**
 * Stand-in for the vendor's device feature store, which only the maker's devices have. This
 * device declares no feature: every key reads as the empty string.
 */
public class SFloatingFeature {
    private static final SFloatingFeature INSTANCE = new SFloatingFeature();

    public static SFloatingFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
