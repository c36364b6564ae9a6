/*
 * Lazily created singleton. It throws RecognizeResult with code 110 when the app's files directory
 * path contains any listed package name, and returns false otherwise.
 */
package app.system;

import android.content.Context;

import cn.obdavio.sdk.wiiauth.util.RecognizeResult;

public class EnvironmentChecker {

  public static volatile EnvironmentChecker instance;

  /**
   * The volatile field plus a second null check inside the lock leave one instance even when
   * threads race here.
   */
  public static EnvironmentChecker getInstance() {
    if (instance == null) {
      synchronized (EnvironmentChecker.class) {
        if (instance == null) {
          instance = new EnvironmentChecker();
        }
      }
    }
    return instance;
  }

  // packages whose presence in the files path means the app runs inside a cloning/virtual container
  public final String[] packages = new String[]{
      "com.bly.dkplat",
      "com.by.chaos",
      "com.lbe.parallel",
      "com.excelliance.dualaid",
      "com.lody.virtual",
      "com.qihoo.magic"
  };

  /**
   * Every call that does not throw returns false, so callers learn the result from the exception.
   */
  public final boolean checkEnvironment(Context context) throws RecognizeResult {
    String filePath = context.getFilesDir().getPath();
    for (String s : packages) {
      if (filePath.contains(s)) {
        throw new RecognizeResult(110, "不安全的环境（0x16）");
      }
    }
    return false;
  }
}
