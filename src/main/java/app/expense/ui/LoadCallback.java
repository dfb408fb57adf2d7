package app.expense.ui;

import android.view.View;

import dk.garnonor.expense.R;
import dk.garnonor.expense.activities.ExpenseListsActivity;

import app.expense.Preferences;
import app.state.AppState;
import common.UpdateStatus;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import tasks.ResultListener;

/**
 * Reacts to an update-check result and to the reload dialog's action.
 */
public final class LoadCallback
        implements ResultListener, DialogManager2.ResultCallback {

    public final ExpenseListsActivity activity;

    public LoadCallback(ExpenseListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        UpdateStatus status = (UpdateStatus) result;
        // Availability 2 shows the update banner. The dialog also appears unless the user chose
        // later (pref_later).
        if (status.availability == 2) {
            activity.updateBanner.setVisibility(View.VISIBLE);
            Preferences.getInstance().getClass();
            if (!Preferences.getInstance().sharedPreferences.getBoolean("pref_later", false)) {
                DialogManager.getInstance()
                        .showAlert(activity.parent, activity.getResources().getString(R.string.app_update),
                                activity.getResources().getString(R.string.update_available),
                                activity.getResources().getString(R.string.update),
                                activity.getResources().getString(R.string.later),
                                new UpdateDialogCallback(activity));
            }
        } else {
            activity.updateBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogAction(String action, Object[] parameters) {
        // The alertClicked action reloads expenses for the selected account.
        if (action.equalsIgnoreCase("alertClicked")) {
            activity.loadExpenses(AppState.selectedAccount.id);
        }
    }
}
