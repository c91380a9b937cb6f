/*
 * Null-tolerant equality: equals(null, null) is true, and equals(null, "") is false.
 */
package util;

import java.util.Objects;

public final class StringUtils {
    // Equal when both are null or both hold the same characters.
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
