package core;

import app.expense.Preferences;

/**
 * Run first by screens that can be opened again after the process was restarted: brings the
 * session's user back from the saved preferences, so per-user settings are read for that user.
 */
public final class AppInitializer {
    public static void init() {
        // The return value is unused; only the call's side effect matters.
        Preferences.getUserId();
    }
}
