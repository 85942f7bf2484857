package names;

import com.samsung.SMT.ref.EntrySource;

/**
 * Names of the newest version's numbered codes. Orders, source types and states count from 1
 * (0 is none); genders and model types from 0.
 * <ul>
 * <li>orders of LanguageProvider.query: 1 voice_list, 2 enabled_list, 3 check_ranked_package,
 * 4 language_list, 5 check_allowed_package;</li>
 * <li>source types (its selection): 1 system, 2 langpack, 3 langpack_extra, 4 all;</li>
 * <li>voice states: 1 UNKNOWN, 2 INVALID_PACKAGE, 3 INVALID_DATA, 4 NOT_INSTALLED,
 * 5 INVALID_VERSION, 6 VALID_PRELOAD, 7 VALID_DOWNLOAD.</li>
 * </ul>
 */
public class VoiceDataNames {
    private static final String[] ORDERS = {
            "voice_list", "enabled_list", "check_ranked_package", "language_list", "check_allowed_package"};
    private static final String[] SOURCES = {"system", "langpack", "langpack_extra", "all"};
    private static final String[] STATES = {
            "UNKNOWN", "INVALID_PACKAGE", "INVALID_DATA", "NOT_INSTALLED", "INVALID_VERSION",
            "VALID_PRELOAD", "VALID_DOWNLOAD"};
    private static final String[] GENDERS = {"NA", "MALE", "FEMALE"};

    public static final int STATE_NOT_INSTALLED = 4;
    public static final int STATE_VALID_PRELOAD = 6;
    public static final int STATE_VALID_DOWNLOAD = 7;

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /** The order's number; throws IllegalArgumentException for an unknown name. */
    public static int orderOf(String name) {
        return indexOf(ORDERS, name) + 1;
    }

    public static String orderName(int order) {
        return nameOf(ORDERS, order - 1);
    }

    /** The source type's number; throws IllegalArgumentException for an unknown name. */
    public static int sourceTypeOf(String name) {
        return indexOf(SOURCES, name) + 1;
    }

    public static String toStatusName(int state) {
        return nameOf(STATES, state - 1);
    }

    public static String genderName(int gender) {
        return nameOf(GENDERS, gender);
    }

    /** A voice's model type is the ordinal of the engine data it is built from (EntrySource). */
    public static String modelTypeName(int modelType) {
        return modelType >= 0 && modelType < EntrySource.values().length
                ? EntrySource.values()[modelType].name() : "NA";
    }

    public static String concat(String... parts) {
        return String.join("", parts);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("unknown name: " + name);
    }

    private static String nameOf(String[] names, int index) {
        return index >= 0 && index < names.length ? names[index] : "NA";
    }
}
