package app.logging;

import android.os.Build;
import android.util.Log;

/**
 *
 * Utility for logging app specific events.
 */
public final class LogUtil {

  // A hack around android's limit of 23 char in a log tag prior to o (26).
  public static String tag(String suffix) {
    // Tags longer than 23 characters are rejected by Log.isLoggable before API 26, so the limit
    // applies only there.
    final int tagLimit = 23;
    String full = "TRuntime." + suffix;
    // With the 9-character prefix "TRuntime.", a suffix of 14 characters or fewer passes
    // unchanged; a 20-character suffix gives 29 characters, cut to 23 below API 26.
    return (Build.VERSION.SDK_INT < 26 && full.length() > tagLimit)
        ? full.substring(0, tagLimit)
        : full;
  }

  /**
   * Emits a debug log line.
   */
  public static void debug(String tag, String format, Object arg) {
    String fullTag = tag(tag);
    // Formatting runs only when debug logging is enabled for the tag, so disabled builds skip
    // String.format.
    if (Log.isLoggable(fullTag, Log.DEBUG)) {
      Log.d(fullTag, String.format(format, arg));
    }
  }

  /**
   * Emits an error log line.
   */
  public static void error(String tag, String message, Exception e) {
    String fullTag = tag(tag);
    // Error lines are also gated on isLoggable, so an exception may go unlogged when the tag level
    // is raised above ERROR.
    if (Log.isLoggable(fullTag, Log.ERROR)) {
      Log.e(fullTag, message, e);
    }
  }
}
