package types;

import com.samsung.SMT.BuildConfig;

/**
 * Signing-key hashes (Base64 SHA-256) of packages allowed to use this engine's protected voices.
 * No key is listed here: only the keys written in the code that checks can pass.
 */
public class SignatureKeys {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final String[] PRIMARY_KEYS = {};
    public static final String[] DEBUG_KEYS = {};
    public static final String[] RELEASE_KEYS = {};
}
