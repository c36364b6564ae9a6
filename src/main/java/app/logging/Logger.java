/*
 * Produces no output itself: each level method hands the tag, message, throwable and code to every
 * registered listener, in list order. listeners is static, so any listener added once hears every
 * Logger whatever its tag, and with none registered every call does nothing.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

public class Logger {
  public String tag;

  public static List<LogListener> listeners = new ArrayList<>();

  /**
   * The tag is set after construction and is passed unchanged to each listener call.
   */
  public static Logger create(String tag) {
    Logger log = new Logger();
    log.tag = tag;
    return log;
  }

  /**
   * The one-argument forms pass a null throwable and code 0.
   */
  public void warn(String message) {
    warn(message, null, 0);
  }

  public void warn(String message, Throwable tm, int err) {
    for (LogListener listener : listeners) {
      listener.onWarn(tag, message, tm, err);
    }
  }

  public void error(String message) {
    error(message, null, 0);
  }

  public void error(String message, Throwable tm, int err) {
    for (LogListener listener : listeners) {
      listener.onError(tag, message, tm, err);
    }
  }

  public void info(String message) {
    info(message, null, 0);
  }

  public void info(String message, Throwable tm, int err) {
    for (LogListener listener : listeners) {
      listener.onInfo(tag, message, tm, err);
    }
  }

  public void debug(String message) {
    debug(message, null, 0);
  }

  public void debug(String message, Throwable tm, int err) {
    for (LogListener listener : listeners) {
      listener.onDebug(tag, message, tm, err);
    }
  }
}
