/*
 * Saves and loads string values encrypted with CryptoHelper under a key, either in an Android
 * shared preferences file or in a JSON object read through SystemUtils.readFile. A read returns
 * null, and a write does nothing, when the context, file name or key is missing. Any exception
 * thrown along the way is swallowed the same way. The two methods that take a config name lock on
 * the class object, so on any thread neither runs while the other is in progress.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.sdk.security.module.crypto.codec.impl.CryptoHelper;
import app.system.util.SystemUtils;

public class a {
  // Reads an encrypted value from shared preferences and decrypts it
  public static String a(Context context, String prefsName, String key)
  {
    String value = null;
    if ((context != null) && (!SystemUtils.isEmpty(prefsName)) && (!SystemUtils.isEmpty(key))) {
      try
      {
        // Mode 0 is Context.MODE_PRIVATE. The empty default means that an absent key and an empty
        // stored value both end in null at the next check.
        String stored = context.getSharedPreferences(prefsName, 0).getString(key, "");
        if (SystemUtils.isEmpty(stored)) {
          return null;
        }
        // If decryption throws, value keeps its initial null.
        value = CryptoHelper.decrypt(CryptoHelper.getKey(), stored);
      }
      catch (Throwable ignored) {}
    }
    return value;
  }
  
  // Reads an encrypted value from a JSON config and decrypts it
  public static String a(String configName, String key)
  {
    synchronized (a.class)
    {
      if ((SystemUtils.isEmpty(configName)) || (SystemUtils.isEmpty(key))) {
        return null;
      }
      try
      {
        String content = SystemUtils.readFile(configName);
        if (SystemUtils.isEmpty(content)) {
          return null;
        }
        // getString throws when the key is absent, and the catch below turns that into null.
        String stored = new JSONObject(content).getString(key);
        if (SystemUtils.isEmpty(stored)) {
          return null;
        }
        return CryptoHelper.decrypt(CryptoHelper.getKey(), stored);
      }
      catch (Throwable ignored)
      {
        return null;
      }
    }
  }
  
  // Encrypts a value and writes it to shared preferences
  public static void a(Context context, String prefsName, String key, String value)
  {
    if ((!SystemUtils.isEmpty(prefsName)) && (!SystemUtils.isEmpty(key)) && (context != null)) {
      try
      {
        String encrypted = CryptoHelper.encrypt(CryptoHelper.getKey(), value);
        Map<String, String> values = new HashMap<>();
        values.put(key, encrypted);
        SystemUtils.writePrefs(context, prefsName, values);
      }
      catch (Throwable ignored) {}
    }
  }
  
  public static void a(String configName, String key, String value)
  {
    synchronized (a.class)
    {
      if ((SystemUtils.isEmpty(configName)) || (SystemUtils.isEmpty(key))) {
        return;
      }
      try
      {
        String content = SystemUtils.readFile(configName);
        JSONObject config = new JSONObject();
        // Content that is present but not valid JSON is replaced by an empty object, so the object
        // built here then holds only the new key.
        if (SystemUtils.hasContent(content)) {
          try
          {
            config = new JSONObject(content);
          }
          catch (Exception e)
          {
            config = new JSONObject();
          }
        }
        // put replaces any earlier entry under the same key.
        config.put(key, CryptoHelper.encrypt(CryptoHelper.getKey(), value));
        config.toString();
        try
        {
          // Removes any system property named after the config, ignoring errors.
          System.clearProperty(configName);
        }
        catch (Throwable ignored) {}
        if (SystemUtils.isExternalStorageAvailable()) {
          // Removes the file with the config's name under .SystemConfig on external storage when
          // it exists and is a regular file; a directory at that path is left in place.
          String path = ".SystemConfig" + File.separator + configName;
          try
          {
            if (SystemUtils.isExternalStorageAvailable()) {
              File file = new File(Environment.getExternalStorageDirectory(), path);
              if ((file.exists()) && (file.isFile())) {
                file.delete();
              }
            }
          }
          catch (Exception ignored) {}
        }
      }
      catch (Throwable ignored) {}
    }
  }
}
