/*
 * Reads a system property through ShellUtils and turns an empty result into null, so absent and
 * empty properties look the same.
 */
package app.system;

import android.text.TextUtils;

public final class PropertyReader {

  public static String getProperty(String propertyName) {
    String propertyStr = ShellUtils.Holder.instance.getSystemProperty(propertyName);
    if (TextUtils.isEmpty(propertyStr)) {
      propertyStr = null;
    }
    return propertyStr;
  }

  private PropertyReader() {
  }

  public static final class Holder {
    public static final PropertyReader instance = new PropertyReader();
  }
}
