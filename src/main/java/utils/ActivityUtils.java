package utils;

import android.app.Activity;

import app.expense.AppUtils;

/**
 * What every screen change does first.
 */
public final class ActivityUtils {
    /** Closes the soft keyboard of the screen being left. */
    public static void beforeStart(Activity activity) {
        // Runs before the next screen is started, while the old screen is still current.
        AppUtils.hideKeyboard(activity);
    }
}
