/*
 * Formats the current time or a count of seconds as text, with fixed locales so the digits don't
 * depend on the device language.
 */
package com.renbevex.czy.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataTime {

    /**
     * 当前时间，按 format 格式化，如 "yyyyMMddHHmmss" 得 "20240305081502"。
     */
    public static String getCurrentTime(Context context, String format) {
        // The context is not used; this overload only forwards.
        return getCurrentTime(format);
    }

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 秒数转为 "hh:mm:ss"，如 3725 得 "01:02:05"。
     */
    public static String formatSeconds(int seconds) {
        // Hours are not wrapped at 24, e.g. 90000 gives "25:00:00".
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
