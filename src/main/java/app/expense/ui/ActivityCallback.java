/*
 * Receives results for the expense list screen and taps on its invoice rows. onEvent hides the
 * progress bar, then on success fills the screen according to the payload type. User data sets the
 * company, current user and payment-method menu, and requests expenses if the screen is resumed. A
 * summary sets counts, totals and the invoice adapter, then re-applies the current filter tab.
 * Failures and sent-data notices appear as a dialog, alert or toast, and onInvoiceSelected sends a
 * row to details or the editor.
 */
package app.expense.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import dk.garnonor.expense.R;
import dk.garnonor.expense.activities.ExpenseListsActivity;

import java.util.ArrayList;
import java.util.List;

import expense.ui.DialogManager2.ResultCallback;
import app.expense.AppUtils;
import app.expense2.ExpenseLine;
import app.expense2.ExpenseSummary;
import app.expense2.ExpenseUserData;
import app.expense2.PaymentOption;
import navigation.ExpenseNavigator;
import state.AppState;
import expense.detail.InvoiceAdapter;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;

public final class ActivityCallback
        implements ResultCallback, InvoiceAdapter.OnInvoiceSelectedListener {

    /**
     * Screen whose views and fields every handler here reads and writes.
     */
    public final ExpenseListsActivity activity;

    public ActivityCallback(ExpenseListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String action, Object... parameters) {
        // Runs before the action check, so every event hides the bar, even an unhandled action.
        activity.progressBar.setVisibility(View.GONE);
        if (action.equalsIgnoreCase("OnSuccess")) {
            // parameters[0] is the payload; its type selects either the user-data block here or
            // the summary block below.
            Object result = parameters[0];
            if (result instanceof ExpenseUserData) {
                activity.userData = (ExpenseUserData) result;
                // An existing company name takes precedence over the loaded one.
                if (AppState.companyName.isEmpty()) {
                    AppState.companyName = activity.userData.companyName;
                }
                activity.companyName.setText(AppState.companyName);
                ArrayList accounts = AppState.userList;
                // With more than one account the name stays tappable through
                // activity.clickListener; otherwise the listener and the name's compound drawables
                // are removed.
                if (accounts != null && accounts.size() > 1) {
                    activity.userNameView.setOnClickListener(activity.clickListener);
                } else {
                    activity.userNameView.setOnClickListener(null);
                    activity.userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                if (activity.dimensionSettings == null) {
                    activity.dimensionSettings = activity.userData.settingsData;
                }
                // Precondition: when no user is current, substituteUsers holds at least one entry,
                // and the first one becomes current.
                if (AppState.currentUser == null) {
                    AppState.currentUser = activity.userData.substituteUsers.get(0);
                }
                activity.userNameView.setText(AppState.currentUser.text);
                if (activity.userData != null) {
                    // The menu is cleared before rebuilding so repeated loads don't duplicate
                    // entries: 'all', then one entry per payment method in list order, then
                    // 'date'.
                    activity.popupHelper.getMenu().clear();
                    activity.popupHelper.getMenu().add(activity.parent.getString(R.string.all));
                    for (int i = 0; i < activity.userData.paymentMethods.size(); i++) {
                        PaymentOption option = activity.userData.paymentMethods.get(i);
                        activity.popupHelper.getMenu().add(option.value);
                    }
                    activity.popupHelper.getMenu().add(activity.parent.getString(R.string.date));
                }
                if (activity.resumed) {
                    activity.loadExpenses(AppState.currentUser.userId);
                }
            }
            Object summaryResult = parameters[0];
            if (summaryResult instanceof ExpenseSummary) {
                // Kept on the activity, where search clearing and row taps read it later.
                ExpenseSummary summary = activity.expenseSummary = (ExpenseSummary) summaryResult;
                // The attachments button is enabled only when unlinked attachments exist.
                activity.attachmentButton.setEnabled(summary.expAttNotLinkedCount > 0);
                activity.attachmentCount.setText(String.valueOf(activity.expenseSummary.expAttNotLinkedCount));
                activity.updateTotal(activity.expenseSummary.totalOfExpLines, AppState.getCurrency(), true);
                activity.allTotal.setText(String.valueOf(summary.totalLines));
                activity.completedTotal.setText(String.valueOf(summary.completedLines));
                activity.uncompletedTotal.setText(String.valueOf(summary.uncompletedLines));
                activity.rejectedTotal.setText(String.valueOf(summary.rejectedLines));
                ArrayList lines = activity.expenseSummary.expLines;
                activity.invoicesRecycler.setLayoutManager(new LinearLayoutManager(activity.parent));
                InvoiceAdapter adapter;
                // With non-empty lines and an existing adapter, the shown list and the full list
                // both reference the summary's list, selection resets to -1, and the adapter is
                // re-attached and notified.
                if (lines.size() > 0 && (adapter = activity.invoiceAdapter) != null) {
                    adapter.invoices = lines;
                    adapter.allInvoices = lines;
                    adapter.selectedPosition = -1;
                    adapter.pendingLoad = false;
                    activity.invoicesRecycler.setAdapter(adapter);
                    activity.invoiceAdapter.notifyDataSetChanged();
                } else {
                    // Otherwise an adapter is created if missing, and it gets a new
                    // ActivityCallback for this activity as its listener.
                    if (activity.invoiceAdapter == null) {
                        activity.invoiceAdapter = new InvoiceAdapter(activity.parent, activity.actionListener);
                    }
                    activity.invoiceAdapter.listener = new ActivityCallback(activity);
                    if (lines.size() != 0) {
                        InvoiceAdapter newAdapter = activity.invoiceAdapter;
                        newAdapter.invoices = lines;
                        newAdapter.allInvoices = lines;
                        newAdapter.selectedPosition = -1;
                        newAdapter.pendingLoad = false;
                        activity.invoicesRecycler.setAdapter(newAdapter);
                    } else {
                        // For an empty summary, the adapter's current lists are cleared in place
                        // and the adapter is notified, without being re-attached.
                        InvoiceAdapter newAdapter = activity.invoiceAdapter;
                        List<ExpenseLine> allItems = newAdapter.allInvoices;
                        if (allItems != null) {
                            allItems.clear();
                        }
                        List<ExpenseLine> displayedItems = newAdapter.invoices;
                        if (displayedItems != null) {
                            displayedItems.clear();
                        }
                        activity.invoiceAdapter.notifyDataSetChanged();
                    }
                }
                ArrayList currentLines = activity.expenseSummary.expLines;
                if (currentLines != null && currentLines.size() > 0) {
                    // Tabs 1 to 4 map to the all, completed, uncompleted and rejected layouts; for
                    // example, tab 3 clicks uncompletedLayout to re-apply that filter. Any other
                    // value returns from onEvent.
                    int tab = activity.currentFilter;
                    View view;
                    if (tab == 1) {
                        view = activity.allInvoicesLayout;
                    } else if (tab == 2) {
                        view = activity.completedLayout;
                    } else if (tab == 3) {
                        view = activity.uncompletedLayout;
                    } else {
                        if (tab != 4) {
                            return;
                        }
                        view = activity.rejectedLayout;
                    }
                    view.callOnClick();
                } else {
                    // With no lines, the filter buttons are refreshed directly instead of through
                    // a click.
                    activity.updateFilterButtons(activity.currentFilter);
                }
            }
        } else if (action.equalsIgnoreCase("OnFailure") || action.equalsIgnoreCase("On Data Sent")) {
            // 'On Data Sent' passes parameters[1] as the message (empty if absent) and
            // parameters[0] as an Integer; the LoadCallback reloads expenses when the alert is
            // clicked.
            if (action.equalsIgnoreCase("On Data Sent")) {
                String message = parameters.length > 1 ? (String) parameters[1] : "";
                DialogManager2.getInstance().showAlert(activity.parent, message, 101,
                        (Integer) parameters[0], false, new LoadCallback(activity));
            } else if (parameters.length > 1) {
                // A failure with more than one parameter shows an error dialog with parameters[0]
                // as its text; a single parameter becomes a toast instead.
                DialogManager.getInstance()
                        .showDialog(activity.parent, activity.getResources().getString(R.string.error),
                                (String) parameters[0],
                                activity.getResources().getString(R.string.ok), "", null);
            } else {
                AppUtils.showToastInActivity(activity.parent, (String) parameters[0]);
            }
        }
    }

    /**
     * Reads expenseSummary and userData, so both must have arrived through onEvent before a row is
     * tapped.
     */
    @Override
    public void onInvoiceSelected(ExpenseLine line) {
        // Lines with a positive invId open details. Other lines open the editor.
        if (line.invId > 0) {
            ExpenseNavigator.getInstance().openDetails(activity.parent, activity.expenseSummary.expAttNotLinkedCount, line,
                    activity.userData.currencyList);
        } else {
            ExpenseNavigator.getInstance().openExpenseForm(activity.parent, activity.expenseSummary.expAttNotLinkedCount, line,
                    activity.userData.currencyList, false);
        }
    }
}
