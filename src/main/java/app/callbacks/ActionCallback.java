/*
 * Sends callbacks from several screens and background jobs through one class. The kind value,
 * fixed at construction, picks the branch and the concrete type that target is cast to. onEvent
 * handles UI events for login, allowance, substitute-user, page-size and currency choices.
 * getValue runs store or scheduling work and hands back its result. onComplete and then serve Play
 * services tasks, and then turns a registration response Bundle into a token string or an
 * IOException. onComplete and onAction ignore kind and always cast target to one fixed type, so an
 * instance only suits the callbacks its kind was built for.
 */
package app.callbacks;

import android.os.Bundle;
import android.util.Log;

import app.callback.ValueRequester.ValueSupplier;
import app.expense.AppUtils;
import app.expense.LoadingDialog;
import app.expense.Preferences;
import app.expense2.ExpenseForm;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import app.expense2.SubstituteUser;

import callbacks.ActionEventListener;
import expense.ui.DialogManager2.ResultCallback;

import dk.garnonor.expense.MainLoginActivity;
import dk.garnonor.expense.activities.AddDetailActivity;
import dk.garnonor.expense.activities.AddDetailActivity.ServiceCallback;
import dk.garnonor.expense.activities.ExpenseListsActivity.ClickHandler;
import dk.garnonor.expense.activities.SearchActivity;
import dk.garnonor.expense.activities.SearchActivity.SearchClickHandler;
import dk.garnonor.expense.activities.SettingsActivity;

import expense.detail.ExpenseDetailAdapter;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;

import connectivity.ConnectivityChecker;

import api.ApiService;

import common.BoundServiceConnection;
import common.ServiceIntents;


import java.io.IOException;

import com.google.gson.JsonObject;

import persistence.StoreAction;
import persistence.StoreQuery;

import scheduling.SchedulingInitializer;
import scheduling.UploadRunner;

import state.AppState;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import transport.TransportTarget;

public final class ActionCallback implements ValueSupplier, Continuation<Bundle, Object>, OnCompleteListener, DialogManager2.ResultCallback, BottomSheetManager.BottomSheetCallback, ActionEventListener {
    /**
     * Decides the branch in onEvent and getValue and the type target must have there; a target of
     * another type fails with ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(String event, Object[] extras) {
        // The kind tells which screen the target belongs to.
        switch (kind) {
            // Forgot-password request: it is sent only when the event matches, the device is
            // connected and no loading dialog is showing. Because of the isLoading check, a second
            // event while a request is running sends nothing.
            case 8:
                MainLoginActivity mainLoginActivity = (MainLoginActivity) target;
                int defaultValue = MainLoginActivity.DEFAULT_VALUE;
                if (event.equalsIgnoreCase("forgotpassword") &&
                        ConnectivityChecker.getInstance(mainLoginActivity.activity).isConnected()) {
                    MainLoginActivity hostActivity = mainLoginActivity.activity;
                    ResultCallback eventCallback = mainLoginActivity.loginCallback;
                    // extras[0] must be the user name String; surrounding spaces are trimmed
                    // before it goes into the request.
                    String userName = ((String) extras[0]).trim();
                    if (!LoadingDialog.isLoading()) {
                        // The request body is built fresh in the static ApiService.request field
                        // and then posted with loginCallback receiving the reply.
                        ApiService.request = new JsonObject();
                        ApiService.request.addProperty("Uname", userName);
                        LoadingDialog.showLoading(hostActivity);
                        ApiService.with(eventCallback).post(9, ApiService.request, 102);
                        return;
                    }
                    return;
                }
                return;
            // Allowance result from the detail screen: extras[0] carries the line notes and
            // extras[1] the ExpenseForm.
            case 9:
                ServiceCallback serviceCallback = (ServiceCallback) target;
                if (event.equalsIgnoreCase("allownceAdded")) {
                    ExpenseForm expenseForm = (ExpenseForm) extras[1];
                    AddDetailActivity addDetailActivity = serviceCallback.activity;
                    ExpenseLine expenseLine = addDetailActivity.currentLine;
                    expenseLine.lineNotes = (String) extras[0];
                    addDetailActivity.updateNotesState(expenseLine);
                    // The notes are kept even when a date is missing, but a form without both
                    // dates is never stored or saved.
                    if (expenseForm.fromDate.isEmpty() || expenseForm.toDate.isEmpty()) {
                        return;
                    }
                    // Stores the form under the current line's id and marks an allowance save as
                    // pending.
                    addDetailActivity.allowanceMap.put(addDetailActivity.currentLine.id, expenseForm);
                    addDetailActivity.allowanceSavePending = true;
                    ExpenseDetailAdapter expenseDetailAdapter = addDetailActivity.adapter;
                    if (expenseDetailAdapter != null) {
                        String amount = expenseForm.calcTotal;
                        // The row is updated only while a holder is selected. The amount field
                        // takes the form's calcTotal and is disabled, and the clear button is
                        // hidden (8 is View.GONE).
                        if (expenseDetailAdapter.currentHolder != null) {
                            expenseDetailAdapter.getSelectedLine().amount = amount;
                            expenseDetailAdapter.currentHolder.amountValue.setEnabled(false);
                            expenseDetailAdapter.currentHolder.clearButton.setVisibility(8);
                            expenseDetailAdapter.currentHolder.amountValue.setText(amount);
                            // The line total is the allowance amount multiplied by the text in
                            // rateValue, and then it is shown in totalValue.
                            expenseDetailAdapter.getSelectedLine().total = AppUtils.multiplyAmounts(amount, expenseDetailAdapter.currentHolder.rateValue.getText().toString());
                            expenseDetailAdapter.currentHolder.totalValue.setText(expenseDetailAdapter.getSelectedLine().getTotal());
                        }
                    }
                    // allowanceRetry is cleared first and set again only on the saveLines path. A
                    // line whose id is 0 and which passes validateLine goes through saveLines; any
                    // other line goes straight to saveAllowance.
                    addDetailActivity.allowanceRetry = false;
                    ExpenseLine line = addDetailActivity.currentLine;
                    if (line.id == 0 && AddDetailActivity.validateLine(addDetailActivity, line)) {
                        addDetailActivity.allowanceRetry = true;
                        AddDetailActivity.saveLines(addDetailActivity);
                        return;
                    } else {
                        AddDetailActivity.saveAllowance(addDetailActivity);
                        return;
                    }
                } else if (event.equalsIgnoreCase("allownceNotAdded")) {
                    AddDetailActivity detailActivity = serviceCallback.activity;
                    detailActivity.allowanceMap.put(detailActivity.currentLine.id, (ExpenseForm) extras[1]);
                    ExpenseLine notAddedLine = detailActivity.currentLine;
                    notAddedLine.lineNotes = (String) extras[0];
                    detailActivity.updateNotesState(notAddedLine);
                    detailActivity.allowanceMap.remove(Integer.valueOf(detailActivity.currentLine.id));
                    detailActivity.allowanceSavePending = false;
                    return;
                } else {
                    return;
                }
            // Substitute-user pick: nothing happens when the chosen user id equals the current
            // one. Otherwise the global current user is replaced, its name is shown, and that
            // user's expenses are loaded.
            case 10:
                ClickHandler clickHandler = (ClickHandler) target;
                if (event.equalsIgnoreCase("clicked")) {
                    SubstituteUser substituteUser = (SubstituteUser) extras[0];
                    if (AppState.currentUser.userId != substituteUser.userId) {
                        AppState.currentUser = substituteUser;
                        clickHandler.activity.userNameView.setText(substituteUser.text);
                        clickHandler.activity.loadExpenses(AppState.currentUser.userId);
                        return;
                    }
                    return;
                }
                return;
            // Page-size pick: optionId is used as the item count per page. It is written to the
            // view tag, to the search result and to the activity, and then the search runs again
            // on the current page with the current text.
            case 12:
                SearchClickHandler searchClickHandler = (SearchClickHandler) target;
                if (event.equalsIgnoreCase("clicked")) {
                    PaymentOption paymentOption = (PaymentOption) extras[0];
                    searchClickHandler.activity.pageSizeView.setText(paymentOption.value);
                    searchClickHandler.activity.pageSizeView.setTag(Integer.valueOf(paymentOption.optionId));
                    SearchActivity searchActivity = searchClickHandler.activity;
                    int optionId = paymentOption.optionId;
                    searchActivity.searchResult.itemsPerPage = optionId;
                    searchActivity.itemsPerPage = optionId;
                    String query = searchActivity.globalSearchEdit.getText().toString();
                    searchActivity.runSearch(searchActivity.pageNo, searchActivity.itemsPerPage, query);
                    return;
                }
                return;
            // Any kind not listed above is treated as the settings screen. The chosen option's
            // value is shown, while its key is what gets stored under "pref_curr".
            default:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                int defaultMode = SettingsActivity.DEFAULT_MODE;
                if (event.equalsIgnoreCase("clicked")) {
                    PaymentOption currencyOption = (PaymentOption) extras[0];
                    String currency = currencyOption.value;
                    settingsActivity.defaultCurrencyText.setText(currency);
                    Preferences.getInstance().setValue("pref_curr", currencyOption.key);
                    return;
                }
                return;
        }
    }

    /**
     * Kinds 1 and 3 return what the store action or query yields. Kind 2 runs cleanUp and returns
     * null. Any other kind schedules work and returns null.
     */
    @Override
    public final Object getValue() {
        switch (kind) {
            case 1:
                return ((StoreAction) target).perform();
            case 2:
                ((UploadRunner) target).store.cleanUp();
                return null;
            case 3:
                return ((StoreQuery) target).load();
            default:
                SchedulingInitializer initializer = (SchedulingInitializer) target;
                // Each context returned by loadContexts is handed to the scheduler once, with the
                // argument 1.
                for (TransportTarget context : initializer.store.loadContexts()) {
                    initializer.scheduler.schedule(context, 1);
                }
                return null;
        }
    }

    /**
     * Completes the request with a null result whatever the task's outcome, success or failure.
     */
    @Override
    public final void onComplete(Task task) {
        BoundServiceConnection.Request request = (BoundServiceConnection.Request) target;
        int counter = ServiceIntents.counter;
        request.completion.setResult(null);
    }

    /**
     * Always casts target to SearchActivity and passes extras[0] and extras[1], which must be
     * Strings, to showLinesTotal.
     */
    @Override
    public final void onAction(String event, Object... extras) {
        SearchActivity searchActivity = (SearchActivity) target;
        int defaultFlag = SearchActivity.DEFAULT_FLAG;
        searchActivity.showLinesTotal((String) extras[0], (String) extras[1]);
    }

    /**
     * getResult rethrows an IOException from the task. A non-null "registration_id" is returned as
     * the result. Failing that, an "unregistered" value is returned. An error of "RST" becomes
     * INSTANCE_ID_RESET and any other error text becomes the exception message. With none of these
     * keys, or a null Bundle, it throws SERVICE_NOT_AVAILABLE.
     */
    @Override
    public final Object then(Task<Bundle> task) throws IOException {
        Bundle bundle = (Bundle) task.getResult(IOException.class);
        if (bundle != null) {
            String string = bundle.getString("registration_id");
            if (string == null) {
                String unregistered = bundle.getString("unregistered");
                if (unregistered != null) {
                    return unregistered;
                }
                String error = bundle.getString("error");
                // The literal comes first, so a missing error key reaches the null check below
                // instead of failing here.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            return string;
        }
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
