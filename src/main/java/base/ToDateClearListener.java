package base;

import android.content.DialogInterface;

import dk.garnonor.expense.activities.SearchActivity;

/**
 * The to-date picker's "Clear" button: closes the picker and empties the to-date, so the search
 * has no upper date and no period limit.
 */
public final class ToDateClearListener implements DialogInterface.OnClickListener {
    public final SearchActivity.SearchClickHandler owner;

    public ToDateClearListener(SearchActivity.SearchClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SearchActivity activity = owner.activity;
        activity.datePickerDialog.cancel();
        activity.toDateView.setText("");
        // Clears any error on the to-date, since with no date it no longer applies.
        activity.toDateView.setError(null);
        // With one end empty there is no period, so the limit flag is reset.
        activity.periodExceeded = false;
    }
}
