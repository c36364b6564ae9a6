/*
 * Reads and writes string settings without a caller Context; every call builds a new
 * SharedPreferenceDao on CzyApp.appContext, so nothing is held between calls.
 */
package com.renbevex.czy.util.sharepres;

import android.content.Context;

import com.renbevex.czy.util.SharedPreferenceDao;
import com.renbevex.czy.yasea.system.CzyApp;

/**
 * 不需要传 Context 的全局配置读写（用 CzyApp.appContext），存于 SharedPreferenceDao 的 "config" 文件。
 */
public class SharePreferHelper {

    private static SharedPreferenceDao dao() {
        return new SharedPreferenceDao(CzyApp.appContext);
    }

    public static String getString(String key) {
        return dao().get(key);
    }

    public static void putString(String key, String value) {
        dao().put(key, value);
    }
}
