/*
 * Handles the update dialog's answer. 'On_OK' clears the 'pref_later' flag and opens the store
 * page for this app's package; any other action sets the flag.
 */
package app.expense.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import dk.garnonor.expense.activities.ExpenseListsActivity;

import expense.ui.DialogManager2.ResultCallback;
import app.expense.Preferences;

public final class UpdateDialogCallback implements ResultCallback {

    public final ExpenseListsActivity activity;

    public UpdateDialogCallback(ExpenseListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String action, Object... parameters) {
        if (action.equalsIgnoreCase("On_OK")) {
            Preferences.getInstance().setFlag("pref_later", false);
            try
            {
                // The market scheme goes to an installed store app, if there is one.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + activity.getPackageName())));
            }
            catch (ActivityNotFoundException anfe)
            {
                // Reached when no activity handles the market link; the https store page can then
                // open in a browser.
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + activity.getPackageName())));
            }

        }
        else
        {
            Preferences.getInstance().setFlag("pref_later", true);
        }

    }

}
