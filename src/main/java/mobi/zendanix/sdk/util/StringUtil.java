/*
 * Null-safe emptiness test; whitespace-only text such as " " counts as not empty.
 */
package mobi.zendanix.sdk.util;

/** Text checks. */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null or empty. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
