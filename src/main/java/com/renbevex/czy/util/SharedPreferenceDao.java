/*
 * Offers string get and put over one SharedPreferences instance, by default the private "config"
 * file. get returns null for a missing key, and put saves in the background with apply.
 */
package com.renbevex.czy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceDao {
    public SharedPreferences sp;

    public SharedPreferenceDao(Context context) {
        this(context.getSharedPreferences("config", Context.MODE_PRIVATE));
    }

    public SharedPreferenceDao(SharedPreferences sp) {
        this.sp = sp;
    }

    public String get(String key) {
        return sp.getString(key, null);
    }

    public void put(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
