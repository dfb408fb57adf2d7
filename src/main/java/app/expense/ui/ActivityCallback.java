package app.expense.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import dk.garnonor.expense.R;
import dk.garnonor.expense.activities.ExpenseListsActivity;

import java.util.ArrayList;
import java.util.List;

import app.events.EventCallback;
import app.expense.AppUtils;
import app.expense2.ExpenseLine;
import app.expense2.ExpenseSummary;
import app.expense2.ExpenseUserData;
import app.expense2.PaymentOption;
import app.navigation.ExpenseNavigator;
import app.state.AppState;
import expense.detail.InvoiceAdapter;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;

/**
 * Handles load results (user data, expense summaries, failures) and invoice taps.
 */
public final class ActivityCallback
        implements EventCallback, InvoiceAdapter.OnInvoiceSelectedListener {

    public final ExpenseListsActivity activity;

    public ActivityCallback(ExpenseListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(String action, Object[] parameters) {
        ExpenseListsActivity activity = this.activity;
        // The progress view is hidden for every action, whether success or failure.
        activity.progressView.setVisibility(View.GONE);
        if (action.equalsIgnoreCase("OnSuccess")) {
            // The same parameter is checked for both user data and a summary, so one callback
            // serves both result kinds.
            Object result = parameters[0];
            if (result instanceof ExpenseUserData) {
                activity.userData = (ExpenseUserData) result;
                // An existing user name takes precedence over the loaded one.
                if (AppState.userName.isEmpty()) {
                    AppState.userName = activity.userData.userName;
                }
                activity.userNameText.setText(AppState.userName);
                ArrayList accounts = AppState.accounts;
                // The selector is clickable only with more than one account. Otherwise its
                // compound drawables are removed.
                if (accounts != null && accounts.size() > 1) {
                    activity.accountSelector.setOnClickListener(activity.accountClickListener);
                } else {
                    activity.accountSelector.setOnClickListener(null);
                    activity.accountSelector.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // Settings and the selected account are set only while unset, so a reload keeps
                // the current choice. The first account is the default.
                if (activity.settings == null) {
                    activity.settings = activity.userData.settings;
                }
                if (AppState.selectedAccount == null) {
                    AppState.selectedAccount = activity.userData.accounts.get(0);
                }
                activity.accountSelector.setText(AppState.selectedAccount.name);
                if (activity.userData != null) {
                    // Filter items are, in order, "all", each payment option, then "date".
                    activity.filterAdapter.items.add(activity.parent.getString(R.string.all));
                    for (int i = 0; i < activity.userData.filterOptions.size(); i++) {
                        PaymentOption option = activity.userData.filterOptions.get(i);
                        activity.filterAdapter.items.add(option.name);
                    }
                    activity.filterAdapter.items.add(activity.parent.getString(R.string.date));
                }
                if (activity.shouldLoad) {
                    activity.loadExpenses(AppState.selectedAccount.id);
                }
            }
            Object summaryResult = parameters[0];
            if (summaryResult instanceof ExpenseSummary) {
                ExpenseSummary summary = activity.summary = (ExpenseSummary) summaryResult;
                // The action button is enabled only when totalCount is positive.
                activity.actionButton.setEnabled(summary.totalCount > 0);
                activity.totalCountText.setText(String.valueOf(activity.summary.totalCount));
                activity.updateHeader(activity.summary.title, AppState.currentFilter(), true);
                ExpenseSummary current = activity.summary;
                int count1 = current.tabCount1;
                int count2 = current.tabCount2;
                int count3 = current.tabCount3;
                int count4 = current.tabCount4;
                activity.tabCountText1.setText(String.valueOf(count1));
                activity.tabCountText2.setText(String.valueOf(count2));
                activity.tabCountText3.setText(String.valueOf(count3));
                activity.tabCountText4.setText(String.valueOf(count4));
                ArrayList lines = activity.summary.lines;
                activity.recyclerView.setLayoutManager(new LinearLayoutManager(1));
                InvoiceAdapter adapter;
                // With lines and an existing adapter, it is reused with the selection cleared and
                // filtering off, then reattached.
                if (lines.size() > 0 && (adapter = activity.adapter) != null) {
                    adapter.displayedItems = lines;
                    adapter.allItems = lines;
                    adapter.selectedPosition = -1;
                    adapter.filtering = false;
                    activity.recyclerView.setAdapter(adapter);
                    activity.adapter.e();
                } else {
                    if (activity.adapter == null) {
                        activity.adapter = new InvoiceAdapter(activity.parent, activity.adapterCallback);
                    }
                    // Otherwise an adapter is created if needed. An empty summary clears its lists
                    // in place instead of replacing them.
                    activity.adapter.listener = new ActivityCallback(activity);
                    if (lines.size() != 0) {
                        InvoiceAdapter newAdapter = activity.adapter;
                        newAdapter.displayedItems = lines;
                        newAdapter.allItems = lines;
                        newAdapter.selectedPosition = -1;
                        newAdapter.filtering = false;
                        activity.recyclerView.setAdapter(newAdapter);
                    } else {
                        InvoiceAdapter newAdapter = activity.adapter;
                        List<ExpenseLine> allItems = newAdapter.allItems;
                        if (allItems != null) {
                            allItems.clear();
                        }
                        List<ExpenseLine> displayedItems = newAdapter.displayedItems;
                        if (displayedItems != null) {
                            displayedItems.clear();
                        }
                        activity.adapter.e();
                    }
                }
                ArrayList currentLines = activity.summary.lines;
                // With lines, tab 1 to 4 is clicked again to refresh its view, and any other tab
                // value stops here. Without lines, the empty view is shown.
                if (currentLines != null && currentLines.size() > 0) {
                    int tab = activity.selectedTab;
                    View view;
                    if (tab == 1) {
                        view = activity.tab1;
                    } else if (tab == 2) {
                        view = activity.tab2;
                    } else if (tab == 3) {
                        view = activity.tab3;
                    } else {
                        if (tab != 4) {
                            return;
                        }
                        view = activity.tab4;
                    }
                    view.callOnClick();
                } else {
                    activity.showEmptyView(activity.selectedTab);
                }
            }
        } else if (action.equalsIgnoreCase("OnFailure") || action.equalsIgnoreCase("On Data Sent")) {
            // On Data Sent carries an Integer at index 0 and an optional message at index 1.
            // OnFailure carries the message at index 0 and uses an alert only when more parameters
            // follow.
            if (action.equalsIgnoreCase("On Data Sent")) {
                String message = parameters.length > 1 ? (String) parameters[1] : "";
                DialogManager2.getInstance().showMessage(activity.parent, message, 101,
                        (Integer) parameters[0], false, new LoadCallback(activity));
            } else if (parameters.length > 1) {
                DialogManager.getInstance()
                        .showAlert(activity.parent, activity.getResources().getString(R.string.error),
                                (String) parameters[0],
                                activity.getResources().getString(R.string.ok), "", null);
            } else {
                AppUtils.showMessage(activity.parent, (String) parameters[0]);
            }
        }
    }

    @Override
    public void onInvoiceSelected(ExpenseLine line) {
        // Lines with a positive serverId open details. Other lines open the editor.
        if (line.serverId > 0) {
            ExpenseNavigator.getInstance();
            ExpenseNavigator.openDetails(activity.parent, activity.summary.totalCount, line,
                    activity.userData.paymentOptions);
        } else {
            ExpenseNavigator.getInstance();
            ExpenseNavigator.openEditor(activity.parent, activity.summary.totalCount, line,
                    activity.userData.paymentOptions, false);
        }
    }
}
