package base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.expense.AppUtils;
import dk.garnonor.expense.R;
import dk.garnonor.expense.activities.SearchActivity;

/**
 * The search key of the global search field: searches the field's text on the current page, or
 * shows the period message while the period is over 184 days; the keyboard closes either way.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search and done keys are handled; returning false leaves other actions to the
        // default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        if (activity.periodExceeded) {
            AppUtils.showToastWithContext(activity, activity.getString(R.string.time_period_msg));
        } else {
            // Searches the current page with the current page size; the text may be empty.
            activity.runSearch(activity.pageNo, activity.itemsPerPage, view.getText().toString());
        }
        AppUtils.hideKeyboard(activity);
        // Returning true marks the action as handled.
        return true;
    }
}
