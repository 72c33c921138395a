/*
 * Null-safe emptiness tests; isBlank trims first, so "  " counts as blank but not empty.
 */
package cn.j0.yijiao.utils;

public class StringUtil {

    /**
     * null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
