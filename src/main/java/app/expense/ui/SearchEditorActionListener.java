/*
 * Runs the expense search when the keyboard's search or done key is pressed: the invoice adapter
 * is filtered by the current tab and the field's text, then the keyboard is hidden.
 */
package app.expense.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import dk.garnonor.expense.activities.ExpenseListsActivity;

import expense.detail.InvoiceAdapter;
import app.expense.AppUtils;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final ExpenseListsActivity activity;

    public SearchEditorActionListener(ExpenseListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled;
        // Other actions return false and are left to the editor; search and done count as handled
        // even when no adapter exists yet.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
            handled = false;
        } else {
            InvoiceAdapter adapter = activity.invoiceAdapter;
            if (adapter != null) {
                CharSequence text = view.getText();
                adapter.filterByQuery(activity.currentFilter, text);
            }
            AppUtils.hideKeyboard(activity.parent);
            handled = true;
        }
        return handled;
    }
}
