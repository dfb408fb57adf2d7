package server;

import android.content.Context;

import app.expense.Preferences;
import dk.garnonor.expense.R;

/**
 * Caches the address of the service in use: the configured base address plus the "pref_server"
 * suffix ("" for the live service, "-Test" for the test service). Setting value to null makes the
 * next request read the choice again.
 */
public final class ServerState {
    public static String value;

    public static String get(Context context) {
        // Read once and kept. A changed "pref_server" takes effect only after value is set back to
        // null.
        if (value == null)
            value = context.getString(R.string.service_url) + Preferences.getInstance().prefs.getString("pref_server", "");
        return value;
    }
}
