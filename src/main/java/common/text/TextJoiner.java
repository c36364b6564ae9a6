package common.text;

import android.content.SharedPreferences;

/**
 * 拼接字符串的小工具。
 */
public final class TextJoiner {

    public static StringBuilder start(String head) {
        return new StringBuilder(head);
    }

    public static String join(StringBuilder builder, Object value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    /**
     * Appends the stored value of key (def when absent) and returns the whole text.
     */
    public static String appendPreference(SharedPreferences prefs, String key, String def, StringBuilder builder) {
        return builder.append(prefs.getString(key, def)).toString();
    }
}
