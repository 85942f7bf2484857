/*
 * Source-retention annotation that marks String parameters meant to hold one of these resource
 * module names. It is not kept at runtime.
 */
package com.samsung.android.phoebus.assets.data.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResourceModule {
    public static final String eTTS = "eTTS"; //voice
    public static final String eASR = "eASR"; //stt
    public static final String WAKEUP_SV = "sv";
    public static final String WAKEUP_KEYWORD = "keyword";
    public static final String WAKEUP_WORD_VERIFY = "wwv";
}
