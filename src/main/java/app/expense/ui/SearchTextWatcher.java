/*
 * Live search for the expense list. After each edit, non-empty text filters the adapter within the
 * current tab, while empty text restores the tab's lines and total. The activity is then told
 * whether the search is empty.
 */
package app.expense.ui;

import android.text.Editable;
import android.text.TextWatcher;

import dk.garnonor.expense.activities.ExpenseListsActivity;

import expense.detail.InvoiceAdapter;

import app.expense2.ExpenseSummary;
import state.AppState;

public final class SearchTextWatcher implements TextWatcher {
    public final ExpenseListsActivity activity;

    public SearchTextWatcher(ExpenseListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty;
        if (s != null && !s.toString().isEmpty()) {
            InvoiceAdapter adapter = activity.invoiceAdapter;
            // With text but no adapter yet, it returns before clearSearch runs.
            if (adapter == null) {
                return;
            }
            adapter.filterByQuery(activity.currentFilter, s);
            empty = false;
        } else {
            InvoiceAdapter adapter = activity.invoiceAdapter;
            // Cleared text shows the tab's lines and total again, and the search state is
            // marked empty.
            if (adapter != null) {
                activity.invoiceAdapter.filterByType(activity.currentFilter);
                ExpenseSummary summary = activity.expenseSummary;
                // Indexed by currentFilter minus one, so tabs 1 to 4 pick the overall, completed,
                // uncompleted and rejected totals; for example, tab 2 uses completedTotalAmount.
                // Requires expenseSummary to be set whenever an adapter exists.
                String[] tabTotals = {summary.totalOfExpLines, summary.completedTotalAmount,
                        summary.uncompletedTotalAmount, summary.rejectedTotalAmount};
                activity.updateTotal(tabTotals[activity.currentFilter - 1], AppState.getCurrency(), false);
            }
            empty = true;
        }
        ExpenseListsActivity.clearSearch(activity, empty);
    }
}
