package app.expense.ui;

import android.text.Editable;
import android.text.TextWatcher;

import dk.garnonor.expense.activities.ExpenseListsActivity;

import expense.detail.InvoiceAdapter;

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
        // Non-empty text filters the selected tab. Without an adapter nothing happens, not even
        // the search state update.
        if (s != null && !s.toString().isEmpty()) {
            InvoiceAdapter adapter = activity.invoiceAdapter;
            if (adapter == null) {
                return;
            }
            adapter.filterByQuery(activity.currentFilter, s);
            empty = false;
        } else {
            InvoiceAdapter adapter = activity.invoiceAdapter;
            // Cleared text resets the filter when adapter.c() is positive, and the search state is
            // marked empty.
            if (adapter != null && adapter.getItemCount() > 0) {
                activity.invoiceAdapter.filterByType(activity.currentFilter);
            }
            empty = true;
        }
        ExpenseListsActivity.clearSearch(activity, empty);
    }
}
