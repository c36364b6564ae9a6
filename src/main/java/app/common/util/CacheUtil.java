/*
 * Holds one static timestamp that click handlers read and overwrite.
 */
package app.common.util;

/**
 * 防止重复点击：上一次被接受的点击时间，调用方自行比较和更新。
 */
public class CacheUtil {

    public static long lastClickTime;
}
