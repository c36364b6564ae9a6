/*
 * Parses an integer leniently, e.g. " 42 " gives 42, while null, "4.2" or "3000000000" give 0.
 */
package com.renbevex.czy.util;

public class ConvertUtils {

    /**
     * 字符串转整数，空或不是整数时为 0。
     */
    public static int strToInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
