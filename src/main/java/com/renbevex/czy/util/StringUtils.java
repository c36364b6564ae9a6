/*
 * String checks and derivations: emptiness tests, turning server file paths into download URLs,
 * URL validation, and reading sex and birth date from an ID number.
 */
package com.renbevex.czy.util;

import android.util.Patterns;

import java.net.URI;

import app.api.AppConfig;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace counts as content here, unlike in isEmptyOrNullStr.
        return str == null || str.length() == 0;
    }

    /**
     * null、空白串和服务器返回的 "null" 都算空。
     */
    public static boolean isEmptyOrNullStr(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 服务器返回的文件路径（如 /media/a.pdf）拼成下载地址：接口所在主机 + 路径。已是 http(s) 地址的原样返回。
     */
    public static String getDownloadUrlFormPath(String path) {
        if (isEmptyOrNullStr(path) || path.startsWith("http://") || path.startsWith("https://")) {
            // Empty values and full http(s) URLs pass through unchanged.
            return path;
        }
        URI base = URI.create(AppConfig.baseUrl);
        // Only the scheme and authority of AppConfig.baseUrl are kept, so any path in baseUrl is
        // dropped; path's leading "/" is removed to avoid a double slash.
        String root = base.getScheme() + "://" + base.getRawAuthority() + "/";
        return root + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * 身份证号（18 位第 17 位，15 位第 15 位）奇数为男，偶数为女；号码不对返回 ""。
     */
    public static String isSex(String idNo) {
        if (!isIdNo(idNo)) {
            return "";
        }
        // Index 16 is always a digit in an 18-character number, since only the last position may
        // be X.
        int digit = idNo.charAt(idNo.length() == 18 ? 16 : 14) - '0';
        return digit % 2 == 1 ? "男" : "女";
    }

    /**
     * 身份证号中的出生日期，格式 yyyy-MM-dd；号码不对返回 ""。
     */
    public static String getBirthday(String idNo) {
        if (!isIdNo(idNo)) {
            return "";
        }
        // A 15-digit number holds a two-digit year, so "19" is prefixed; both forms end as 8
        // digits, e.g. "19900101" gives "1990-01-01".
        String date = idNo.length() == 18 ? idNo.substring(6, 14) : "19" + idNo.substring(6, 12);
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    public static boolean isRightHttpUrl(String url) {
        return !isEmptyOrNullStr(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    private static boolean isIdNo(String idNo) {
        // Only the shape is checked, 17 digits plus a digit or X, or 15 digits; the date and the
        // check character are not validated.
        return idNo != null && (idNo.matches("\\d{17}[\\dXx]") || idNo.matches("\\d{15}"));
    }
}
