package enums;

/**
 * Orders and source types are numbered from 1 (0 is "none"); their position in a list of kinds
 * is that number less one.
 */
public class OrderKind {
    public static int ordinal(int code) {
        return code - 1;
    }
}
