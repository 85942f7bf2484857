package com.samsung.SMT;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
