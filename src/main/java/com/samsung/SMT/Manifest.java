/*
 * Holds one custom permission name as a string constant.
 */
package com.samsung.SMT;

public final class Manifest {
    public static final class permission {
        public static final String CHANGE_TTS_SETTINGS = "com.samsung.SMT.permission.CHANGE_TTS_SETTINGS";
    }
}
