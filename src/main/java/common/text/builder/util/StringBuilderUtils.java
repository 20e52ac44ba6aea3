/*
 * Joins strings through a StringBuilder: concat seeds one with the first string and appends the
 * second.
 */
package common.text.builder.util;

/**
 * String joining helpers shared by the analytics code.
 */
public final class StringBuilderUtils {
    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return builderOf(first).append(second).toString();
    }
}
