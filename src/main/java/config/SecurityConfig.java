package config;

import com.samsung.SMT.BuildConfig;

/** Whether the preprocessing engine serves only callers signed with this app's key: yes, except in debug builds. */
public class SecurityConfig {
    public static boolean checkSignature = !BuildConfig.DEBUG;
}
