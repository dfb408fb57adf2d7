package base;

import android.content.DialogInterface;

import dk.garnonor.expense.activities.SearchActivity;

/**
 * The from-date picker's "Clear" button: closes the picker and empties the from-date, so the
 * search has no lower date and no period limit.
 */
public final class FromDateClearListener implements DialogInterface.OnClickListener {
    public final SearchActivity.SearchClickHandler owner;

    public FromDateClearListener(SearchActivity.SearchClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SearchActivity activity = owner.activity;
        // Cancelling closes the picker without setting a date.
        activity.datePickerDialog.cancel();
        activity.fromDateView.setText("");
        // An empty from-date leaves no period to exceed, so the limit flag is cleared.
        activity.periodExceeded = false;
    }
}
