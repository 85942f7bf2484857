package codes;

/** Names of the training status of a personal voice. */
public class CodeUtil {
    private static final String[] STATUS = {"NONE", "TRAINING", "TRAINED", "FAILED"};

    public static String statusName(int status) {
        return status >= 0 && status < STATUS.length ? STATUS[status] : "NA";
    }
}
