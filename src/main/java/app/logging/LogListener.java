/*
 * Receives each message Logger sends, one method per level, with tag, message, optional throwable
 * and int code.
 */
package app.logging;

public interface LogListener {
  void onError(String log, String message, Throwable tm, int err);

  void onDebug(String log, String message, Throwable tm, int err);

  void onWarn(String log, String message, Throwable tm, int err);

  void onInfo(String log, String message, Throwable tm, int err);

}
