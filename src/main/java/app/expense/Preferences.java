/*
 * Lazy singleton over one private SharedPreferences file and a single shared editor. Most keys get
 * "_" and the current user id from AppState appended, so each user keeps separate values, while
 * the id, password, server and token sit under fixed keys. Writes go through apply(), so they are
 * visible at once and saved in the background. Per-user reads and writes use whatever
 * AppState.userId holds at the moment of the call.
 */
package app.expense;

import android.content.Context;
import android.content.SharedPreferences;

import dk.garnonor.expense.Expense;
import state.AppState;

public final class Preferences {
    public static Preferences instance = null;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    /**
     * Falls back to Expense.instance when Expense.context is unset, because the file is opened
     * through that context.
     */
    public Preferences() {
        if (Expense.context == null)
            Expense.context = Expense.instance;

        this.prefs = Expense.context.getSharedPreferences("time_preferences", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public static String getCurrency() {
        final StringBuilder sb = new StringBuilder("pref_curr_");
        sb.append(AppState.userId);
        // Returns "DKK" when the user has no stored currency.
        return Preferences.getInstance().prefs.getString(sb.toString(), "DKK");
    }

    public static String getLanguage() {
        final StringBuilder sb = new StringBuilder("pref_lang_");
        sb.append(AppState.userId);
        return Preferences.getInstance().prefs.getString(sb.toString(), "");
    }

    public static boolean isAlertsEnabled() {
        final SharedPreferences prefs = getInstance().prefs;
        final StringBuilder sb = new StringBuilder("pref_alerts_");
        // getUserId reloads AppState.userId from storage first, unlike the getters that read
        // AppState.userId directly. Alerts default to on.
        sb.append(getUserId());
        return prefs.getBoolean(sb.toString(), true);
    }

    public static boolean isFaceIdEnabled() {
        final SharedPreferences prefs = getInstance().prefs;
        final StringBuilder sb = new StringBuilder("pref_face_id_");
        sb.append(getUserId());
        // Face ID defaults to off.
        return prefs.getBoolean(sb.toString(), false);
    }

    public static boolean isDanishLanguage() {
        final StringBuilder sb = new StringBuilder("pref_lang_");
        sb.append(AppState.userId);
        final String s = Preferences.getInstance().prefs.getString(sb.toString(), "");
        // Any value without "Eng", including an unset one, counts as Danish.
        return !s.contains("Eng");
    }

    /**
     * Created on the first call and reused after that.
     */
    public static Preferences getInstance() {
        if (instance == null) instance = new Preferences();
        return instance;
    }

    public static String getPreference(final String key) {

        final SharedPreferences prefs;
        final StringBuilder sb;
        if (key.equalsIgnoreCase("pref_lang")) {
            prefs = getInstance().prefs;
            sb = new StringBuilder();
        } else {
            prefs = getInstance().prefs;
            sb = new StringBuilder();
        }
        // Reads key + "_" + userId and returns "" when the key is missing.
        sb.append(key);
        sb.append("_");
        sb.append(AppState.userId);
        return prefs.getString(sb.toString(), "");
    }

    public static String getToken() {
        return getInstance().prefs.getString("Pref_token", "");
    }

    public static String getUserId() {
        // Side effect: AppState.userId is overwritten with the stored id, or with "" if none is
        // stored.
        AppState.userId = Preferences.getInstance().prefs.getString("pref_user_id", "");
        return AppState.userId;
    }

    public static String getUserPass() {
        return Preferences.getInstance().prefs.getString("pref_user_pass", "");
    }

    public void setFlag(final String key, final boolean value) {
        // Stored as key_userId, the form isAlertsEnabled and isFaceIdEnabled read, e.g.
        // "pref_alerts" becomes "pref_alerts_<id>".
        this.editor.putBoolean(key + "_" + AppState.userId, value);
        this.editor.apply();
    }

    // User id, password, server and push token are stored under global keys; everything else per user.
    public void setValue(final String key, final String value) {
        // Setting the id also updates AppState.userId, so per-user values written afterwards go
        // under the new user; the id must be set before them.
        if (key.equalsIgnoreCase("pref_user_id")) {
            AppState.userId = value;
            this.editor.putString(key, value);
        } else if (key.equalsIgnoreCase("pref_user_pass") || key.equalsIgnoreCase("pref_server") || key.equalsIgnoreCase("Pref_token"))
            this.editor.putString(key, value);
        else {
            final StringBuilder sb = new StringBuilder(key).append("_");
            sb.append(AppState.userId);
            this.editor.putString(sb.toString(), value);
        }
        this.editor.apply();
    }
}
