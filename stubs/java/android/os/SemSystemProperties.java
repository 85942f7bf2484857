package android.os;

/**
 * Stand-in for the vendor's system properties, which only the maker's devices have: reads the
 * platform's system properties; the sales code and country are the ro.csc.* properties.
 */
public class SemSystemProperties {
    public static String get(String key) {
        return SystemProperties.get(key, "");
    }

    public static String getSalesCode() {
        return get("ro.csc.sales_code");
    }

    public static String getCountryIso() {
        return get("ro.csc.countryiso_code");
    }
}
