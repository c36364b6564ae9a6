/*
 * Checks a password against a single regular expression.
 */
package com.renbevex.czy.util;

public class CommonUtils {

    /**
     * 密码规则：至少 6 位，只含数字和大小写字母，且数字和字母都要有。
     */
    public static boolean isPassWord(String password) {
        // The two lookaheads demand a digit and a letter, e.g. "abc123" passes while "abcdef" and
        // "abc12" fail.
        return password != null && password.matches("(?=.*\\d)(?=.*[A-Za-z])[\\dA-Za-z]{6,}");
    }
}
