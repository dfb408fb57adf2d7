/*
 * Reacts to an app-update check and to dialog results for the expense list screen. An available
 * update shows the update button and, unless 'later' was stored for this user, a dialog answered
 * through UpdateDialogCallback; any other availability hides the button. An 'alertClicked' event
 * reloads expenses for the current user.
 */
package app.expense.ui;

import android.view.View;

import dk.garnonor.expense.R;
import dk.garnonor.expense.activities.ExpenseListsActivity;

import app.expense.Preferences;
import state.AppState;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import com.google.android.play.core.tasks.OnSuccessListener;

public final class LoadCallback
        implements OnSuccessListener<AppUpdateInfo>, DialogManager2.ResultCallback {

    public final ExpenseListsActivity activity;

    public LoadCallback(ExpenseListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo result) {
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            activity.updateButton.setVisibility(View.VISIBLE);
            // The key is 'pref_later_' plus AppState.userId and defaults to false, so the dialog
            // appears when the flag was never set.
            if (!Preferences.getInstance().prefs.getBoolean("pref_later_" + AppState.userId, false)) {
                DialogManager.getInstance()
                        .showDialog(activity.parent, activity.getResources().getString(R.string.app_update),
                                activity.getResources().getString(R.string.update_available),
                                activity.getResources().getString(R.string.update),
                                activity.getResources().getString(R.string.later),
                                new UpdateDialogCallback(activity));
            }
        } else {
            activity.updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(String action, Object... parameters) {
        if (action.equalsIgnoreCase("alertClicked")) {
            // Fired from the alert that ActivityCallback shows after data is sent.
            activity.loadExpenses(AppState.currentUser.userId);
        }
    }
}
