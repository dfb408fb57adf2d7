package app.core;

import android.util.Log;

import java.util.Locale;

/**
 * Writes a component's messages to the log under one tag; level is the lowest log priority written.
 */
public final class Logger {
    public final String tag;
    public final int level;

    public Logger(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }

    public void error(String format, Object... args) {
        // Log.ERROR is 6, so messages are written only when level is 6 or lower.
        if (Log.ERROR >= level) {
            // Locale.US keeps the number format the same on every device locale.
            Log.e(tag, String.format(Locale.US, format, args));
        }
    }

    public void logException(Throwable throwable, String call) {
        if (Log.ERROR >= level) {
            Log.e(tag, call + " failed", throwable);
        }
    }

    public void errorWithCause(String message, Throwable cause) {
        if (Log.ERROR >= level) {
            Log.e(tag, message, cause);
        }
    }
}
