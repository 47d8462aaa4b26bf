/*
 * Tests whether text is null or zero-length; a lone space counts as non-empty.
 */
package in.swiggy.swiggylytics.core.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(final CharSequence value) {
        return value == null || value.length() == 0;
    }

}
