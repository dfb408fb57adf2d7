/*
 * Shows the user's expense lines in a RecyclerView through InvoiceAdapter. The screen has four
 * filter tabs, a text search, a sort and category popup, and a submit action that posts the ids of
 * the chosen lines. onCreate binds nearly every view to one ClickHandler and, when online and no
 * loading dialog is showing, posts a first request for the login user through ApiService with
 * activityCallback; onResume reloads lines for the viewed user once userData has been set.
 * currentFilter, the selected state of selectAllCheck and the adapter's selectAll flag are kept in
 * step, so the invoice total and the selected total match what the list shows. Leaving by the back
 * button takes two presses, tracked by exitPending, handler and exitTask.
 */
package dk.garnonor.expense.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ActionEventListener;

import dk.garnonor.expense.R;

import connectivity.ConnectivityChecker;

import api.ApiService;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.expense.AppUtils;
import app.expense.LoadingDialog;
import app.expense.Preferences;

import navigation.ExpenseNavigator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.android.play.core.tasks.Task;

import app.callbacks.ActionCallback;

import state.AppState;

import app.expense.ui.ActivityCallback;
import app.expense.ui.BaseActivity;
import app.expense.ui.SearchEditorActionListener;
import app.expense.ui.SearchTextWatcher;
import app.expense.ui.LoadCallback;

import expense.detail.InvoiceAdapter;

import expense.ui.BottomSheetManager;
import expense.ui.DialogManager;
import expense.ui.NumberFormatHelper;
import expense.ui.DialogManager2;

import app.expense2.DimensionSettings;
import app.expense2.ExpenseLine;
import app.expense2.ExpenseSummary;
import app.expense2.ExpenseUserData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpenseListsActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Given its value of 0 in the static initializer further down rather than at the declaration.
     */
    public static final int NO_RESULT;

    public ImageView updateButton;
    public ImageView globalSearchButton;
    public ImageView submitButton;
    public ImageView attachmentButton;
    public ImageView addExpenseButton;
    public ImageView listSearchButton;
    public ImageView sortButton;
    public ImageView allImage;
    public ImageView completedImage;
    public ImageView uncompletedImage;
    public ImageView rejectedImage;
    public ImageView resetSearchButton;
    public ImageView settingsButton;
    public EditText listSearchEdit;
    public TextView companyName;
    public TextView selectAllCheck;
    public TextView invoicesTotal;
    public TextView selectedTotal;
    public TextView userNameView;
    public TextView allTotalLabel;
    public TextView allTotal;
    public TextView completedTotalLabel;
    public TextView uncompletedTotalLabel;
    public TextView rejectedTotalLabel;
    public TextView completedTotal;
    public TextView uncompletedTotal;
    public TextView rejectedTotal;
    public TextView attachmentCount;
    public RecyclerView invoicesRecycler;
    /**
     * Set true in onResume and onNewIntent and false in onPause.
     */
    public boolean resumed;
    /**
     * Flips after each date sort, so the next date sort runs the other way; it starts false, so
     * the first sort uses dateComparator as is.
     */
    public boolean sortReversed;
    /**
     * Set by the first back press; cleared by the second press and by any tap that reaches
     * ClickHandler.
     */
    public boolean exitPending;
    /**
     * May be null; most click branches and onMenuItemClick check it before use.
     */
    public InvoiceAdapter invoiceAdapter;
    public DimensionSettings dimensionSettings;
    public PopupMenu popupHelper;
    public RelativeLayout allInvoicesLayout;
    public RelativeLayout completedLayout;
    public RelativeLayout uncompletedLayout;
    public RelativeLayout rejectedLayout;
    public LinearLayout filterButtons;
    /**
     * handler and exitTask are non-null only while an exit timer is pending; cancelExitTimer nulls
     * both.
     */
    public Handler handler;
    public DelayedTask exitTask;
    /**
     * Points at the single process-wide instance kept in ApiService.updateComponent, created on
     * first use in onCreate.
     */
    public AppUpdateManager updateManager;
    public ExpenseSummary expenseSummary = null;
    public ExpenseUserData userData = null;
    // 1 = all, 2 = completed, 3 = uncompleted, 4 = rejected
    public int currentFilter = 1;
    public String type = "";
    /**
     * Formatted amount string built by updateSelectedTotal; comparing it with
     * NumberFormatHelper.zeroAmount() decides whether the selected total is shown at all.
     */
    public String runningTotal = NumberFormatHelper.zeroAmount();
    public ProgressBar progressBar = null;
    /**
     * Set to this in onCreate and used as the context for navigation, dialogs and connectivity
     * checks; it is null before onCreate runs.
     */
    public ExpenseListsActivity hostActivity = null;

    /**
     * Dispatches on the action name, ignoring case; any name other than the two handled here is
     * taken as a new total, so such calls must pass the amount and the currency as two String
     * params.
     */
    public final ActionEventListener actionListener = new ActionEventListener() {
        @Override
        public final void onAction(String action, Object... params) {
            if (action.equalsIgnoreCase("selectAllReset")) {
                selectAllCheck.setSelected(false);
                selectAllCheck.setText(getString(R.string.select_all));
                selectedTotal.setText("");
                // Passing false makes updateSelectedTotal recount from the adapter's lines; since
                // select-all is now off, only lines marked selected are counted.
                updateSelectedTotal(false);
            } else if (action.equalsIgnoreCase("selected_t")) {
                updateSelectedTotal(false);
            } else {
                // For example, params "120.00" and "EUR" make invoicesTotal read the total_colon
                // string followed by "120.00 EUR", and the selected total is then recomputed.
                updateTotal((String) params[0], (String) params[1], false);
            }
        }
    };

    /**
     * A single listener serves every clickable view; onClick branches on the view id.
     */
    public View.OnClickListener clickListener = new ClickHandler();

    // The user picker's ActionCallback (kind 10) reaches the screen through this handler.
    public final class ClickHandler implements View.OnClickListener {
        public final ExpenseListsActivity activity = ExpenseListsActivity.this;

        @Override
        public final void onClick(View view) {
            // Any tap cancels a pending back-press exit and drops the notification type, so a
            // later back press starts the two-press sequence over.
            exitPending = false;
            cancelExitTimer();
            type = "";

            if (view.getId() == R.id.sort) {
                // The listener is set again on each tap, and the popup opens only when the tapped
                // view carries the tag "sort", compared without case.
                String tag = view.getTag().toString();
                popupHelper.setOnMenuItemClickListener(ExpenseListsActivity.this);
                if (tag.equalsIgnoreCase("sort")) {
                    popupHelper.show();
                }
            } else if (view.getId() == R.id.select_all_check) {
                // Toggles select-all and swaps its label between the select_all and unselect_all
                // strings.
                if (selectAllCheck.isSelected()) {
                    selectAllCheck.setSelected(false);
                    selectAllCheck.setText(getString(R.string.select_all));
                } else {
                    selectAllCheck.setSelected(true);
                    selectAllCheck.setText(getString(R.string.unselect_all));
                }

                // The adapter is reset only when its selectAll differs from the new state:
                // reset(true, false) when selecting and reset(false, true) when clearing. The
                // negated flag sent to updateSelectedTotal blanks the selected total on clear and
                // recounts it on select.
                if (invoiceAdapter != null && invoiceAdapter.selectAll != selectAllCheck.isSelected()) {
                    invoiceAdapter.reset(selectAllCheck.isSelected(), !selectAllCheck.isSelected());
                    invoiceAdapter.notifyDataSetChanged();
                    updateSelectedTotal(!selectAllCheck.isSelected());
                }
            } else if (view.getId() == R.id.attachment) {
                // Opens attachments with a blank ExpenseLine, the user's currency list and the
                // summary's count of attachments not linked to a line.
                ExpenseNavigator.getInstance().openAttachments(hostActivity,
                        new ExpenseLine(),
                        userData.currencyList,
                        expenseSummary.expAttNotLinkedCount,
                        false,
                        true);
            } else if (view.getId() == R.id.submit) {
                // When offline the tap does nothing and no message is shown.
                if (ConnectivityChecker.getInstance(hostActivity).isConnected()) {
                    boolean atLeastOneLineSelected = false;
                    JsonArray postingRequest = new JsonArray();

                    // Select-all walks expenseSummary.expLines, not the adapter's list, and skips
                    // sub lines here because each one is added right after its master.
                    if (selectAllCheck.isSelected()) { // Include all the lines on the page.
                        for (int i = 0; i < expenseSummary.expLines.size(); i++) {
                            ExpenseLine l = (ExpenseLine) expenseSummary.expLines.get(i);

                            // Example: a ready master with id 7 and two sub lines whose masterId
                            // is 7 add {"id":7} followed by the two sub-line ids, giving three
                            // entries.
                            if (l.isReadyToSubmit && !l.isSubLine) {
                                JsonObject postingLine = new JsonObject();
                                postingLine.addProperty("id", l.id);
                                postingRequest.add(postingLine);

                                if (l.isMaster) {
                                    addSubLines(ExpenseListsActivity.this, postingRequest, expenseSummary.expLines, l);
                                }
                                atLeastOneLineSelected = true;
                            }
                        }
                    } else if (invoiceAdapter != null && invoiceAdapter.invoices != null) {   // Include only selected items.
                        List<ExpenseLine> invoices = invoiceAdapter.invoices;
                        for (int i = 0; i < invoices.size(); i++) {
                            ExpenseLine l = invoices.get(i);

                            if (l.selected && l.isReadyToSubmit) {
                                JsonObject postingLine = new JsonObject();
                                postingLine.addProperty("id", l.id);
                                postingRequest.add(postingLine);

                                if (l.isMaster) {
                                    addSubLines(ExpenseListsActivity.this, postingRequest, expenseSummary.expLines, l);
                                }
                                atLeastOneLineSelected = true;
                            }
                        }
                    }

                    if (atLeastOneLineSelected) {
                        // While a loading dialog is up the tap is ignored, so a second post is not
                        // sent while one is in flight.
                        if (!LoadingDialog.isLoading()) {
                            // ApiService.request is a shared static object, so prepare must run
                            // before PostingLines is added to it.
                            ApiService.prepare(activityCallback, 0);
                            ApiService.request.add("PostingLines", postingRequest);
                            LoadingDialog.showLoading(hostActivity);
                            ApiService.with(activityCallback).post(9, ApiService.request, 101);
                        }
                    } else {
                        // Shown when no line qualified; the dialog has only an OK button and no
                        // callback.
                        DialogManager.getInstance().showDialog(
                                hostActivity,
                                getResources().getString(R.string.error),
                                getResources().getString(R.string.select_line),
                                getResources().getString(R.string.ok),
                                "",
                                null);
                    }
                }
            } else if (view.getId() == R.id.add_expense) {
                // The filter is set to 1 before the null check, so it changes even when the data
                // has not loaded yet.
                currentFilter = 1;
                if (expenseSummary == null || userData == null) return;

                ExpenseNavigator.getInstance().openExpenseForm(hostActivity,
                                                           expenseSummary.expAttNotLinkedCount,
                                                           new ExpenseLine(),
                                                           userData.currencyList,
                                                           false);
            } else if (view.getId() == R.id.user_name) {

                // The user picker opens only when there are at least two users; a null list or a
                // single user returns at once.
                if (AppState.userList == null || AppState.userList.size() < 2) return;

                BottomSheetManager sheet = BottomSheetManager.getInstance();

                // The current user's text is passed as the preselected entry; the callback is
                // built with this ClickHandler, not with the activity.
                sheet.openList(hostActivity,
                               AppState.userList,
                               AppState.currentUser.text,
                               new ActionCallback(10, this));
            } else if (view.getId() == R.id.all_invoices_rl || view.getId() == R.id.all_total_lbl || view.getId() == R.id.all_total || view.getId() == R.id.all_image) {
                // Any of the four views of the all tab lands here; like the other tabs, it clears
                // select-all, filters the adapter, redraws the tabs and shows that tab's total
                // from the summary.
                currentFilter = 1;
                if (expenseSummary == null) return;
                selectAllCheck.setSelected(false);
                selectAllCheck.setText(getString(R.string.select_all));
                // Clears the adapter's select-all with reset(false, true) only when it is still
                // on.
                if (invoiceAdapter != null && invoiceAdapter.selectAll != selectAllCheck.isSelected())
                    invoiceAdapter.reset(selectAllCheck.isSelected(), !selectAllCheck.isSelected());
                if (invoiceAdapter != null) invoiceAdapter.filterByType(currentFilter);
                updateFilterButtons(currentFilter);
                // Shows the summary's total of all lines with the app currency from AppState.
                updateTotal(expenseSummary.totalOfExpLines, AppState.getCurrency(), false);
            } else if (view.getId() == R.id.completed_lines_rl || view.getId() == R.id.completed_total_lbl || view.getId() == R.id.completed_total || view.getId() == R.id.completed_image) {
                currentFilter = 2;
                if (expenseSummary == null) return;
                selectAllCheck.setSelected(false);
                selectAllCheck.setText(getString(R.string.select_all));
                if (invoiceAdapter != null && invoiceAdapter.selectAll != selectAllCheck.isSelected())
                    invoiceAdapter.reset(selectAllCheck.isSelected(), !selectAllCheck.isSelected());
                if (invoiceAdapter != null) invoiceAdapter.filterByType(currentFilter);
                updateFilterButtons(currentFilter);
                // Shows the summary's completed amount.
                updateTotal(expenseSummary.completedTotalAmount, AppState.getCurrency(), false);
            }
            else if (view.getId() == R.id.uncompledted_rl || view.getId() == R.id.uncompledted_total_lbl || view.getId() == R.id.uncompledted_total || view.getId() == R.id.uncompledted_image) {
                currentFilter = 3;
                if (expenseSummary == null) return;
                selectAllCheck.setSelected(false);
                selectAllCheck.setText(getString(R.string.select_all));
                if (invoiceAdapter != null && invoiceAdapter.selectAll != selectAllCheck.isSelected())
                    invoiceAdapter.reset(selectAllCheck.isSelected(), !selectAllCheck.isSelected());
                if (invoiceAdapter != null) invoiceAdapter.filterByType(currentFilter);
                updateFilterButtons(currentFilter);
                // Uncompleted tab; updateFilterButtons also hides select-all for it.
                updateTotal(expenseSummary.uncompletedTotalAmount, AppState.getCurrency(), false);
            }
            else if (view.getId() == R.id.rejected_rl || view.getId() == R.id.rejected_total_lbl || view.getId() == R.id.rejected_total || view.getId() == R.id.rejected_image) {
                currentFilter = 4;
                if (expenseSummary == null) return;

                selectAllCheck.setSelected(false);
                selectAllCheck.setText(getString(R.string.select_all));

                if (invoiceAdapter!=null && invoiceAdapter.selectAll!=selectAllCheck.isSelected())
                    invoiceAdapter.reset(selectAllCheck.isSelected(),!selectAllCheck.isSelected());

                if (invoiceAdapter!=null) invoiceAdapter.filterByType(currentFilter);

                updateFilterButtons(currentFilter);
                // Rejected tab; select-all is hidden here too.
                updateTotal(expenseSummary.rejectedTotalAmount, AppState.getCurrency(), false);
            }
            else if (view.getId() == R.id.list_search) {
                // A non-blank query filters the adapter within the current tab and hides the
                // keyboard; a blank query, or a null adapter, falls through and opens the keyboard
                // on the search field instead.
                if (listSearchEdit.getText()!=null && !listSearchEdit.getText().toString().trim().isEmpty()){
                    if (invoiceAdapter!=null){
                        invoiceAdapter.filterByQuery(currentFilter,listSearchEdit.getText());
                        AppUtils.hideKeyboard(hostActivity);
                        return;
                    }
                }

                // open keyboard
                listSearchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(listSearchEdit, InputMethodManager.SHOW_IMPLICIT);
            }
            else if (view.getId() == R.id.settings) {
                // Settings open only once userData is loaded.
                if (userData != null) ExpenseNavigator.getInstance().openSettings(hostActivity,userData);
            }
            else if (view.getId() == R.id.global_search) {
                // Only userData is checked before expenseSummary is read here.
                if (userData!=null) ExpenseNavigator.getInstance().openGlobalSearch( hostActivity,
                        expenseSummary.expAttNotLinkedCount,
                        userData.currencyList );
            }
            else if (view.getId() == R.id.reset_search) {
                // Empties the search field, hides the keyboard and hides the reset button.
                clearSearch(ExpenseListsActivity.this, true);
            }
            else if (view.getId() == R.id.update) {
                // Clears the "pref_later" flag, then opens the store page; the market: scheme is
                // tried first, and the web URL is used when no app handles it.
                Preferences.getInstance().setFlag("pref_later", false);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }

            }
        }
    };

    /**
     * Built with this activity and passed to ApiService.prepare and ApiService.with for every
     * request made here.
     */
    public final ActivityCallback activityCallback = new ActivityCallback(this);

    static {
        NO_RESULT = 0;
    }

    // Adds the sub lines that belong to the given master line.
    public static void addSubLines(ExpenseListsActivity activity, JsonArray postingRequest, ArrayList lines, ExpenseLine master) {
        for (int i = 0; i < lines.size(); i++) {
            ExpenseLine subLine = (ExpenseLine) lines.get(i);
            if (subLine.isSubLine && master.id == subLine.masterId) {
                JsonObject postingLine = new JsonObject();
                postingLine.addProperty("id", subLine.id);
                postingRequest.add(postingLine);
            }
        }
    }

    /**
     * With true, empties the field only when it holds text, so no needless text-change event
     * fires, then hides the keyboard and the reset button; with false, it only shows the reset
     * button.
     */
    public static void clearSearch(ExpenseListsActivity activity, boolean clear) {
        if (clear) {
            if (activity.listSearchEdit.getText() != null && !activity.listSearchEdit.getText().toString().isEmpty()) {
                activity.listSearchEdit.setText("");
            }
            AppUtils.hideKeyboard(activity.hostActivity);
            activity.resetSearchButton.setVisibility(View.GONE);
        } else {
            activity.resetSearchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lineslist);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        hostActivity = this;
        // parent is a field inherited from BaseActivity.
        parent = this;

        // Create the shared update component once.
        Context applicationContext = getApplicationContext();
        AppUpdateManager component;
        // The lock on ApiService.class stops two creations racing; the application context's own
        // application context is used when non-null, else the first one.
        synchronized (ApiService.class) {
            if (ApiService.updateComponent == null) {
                Context appContext = applicationContext.getApplicationContext();
                ApiService.updateComponent = AppUpdateManagerFactory.create(appContext != null ? appContext : applicationContext);
            }
            component = ApiService.updateComponent;
        }
        updateManager = component;

        // The "Type" extra may be missing; a non-empty type uses up one pending notification, and
        // the count never goes below zero.
        type = getIntent().getStringExtra("Type");
        if (type == null) {
            type = "";
        }
        if (!type.isEmpty()) {
            if (AppState.pendingNotifications > 0) {
                AppState.pendingNotifications = AppState.pendingNotifications - 1;
            }
        }
        // "RejExp" opens on the rejected tab and "LineAdded" on the all tab; any other type keeps
        // the default of 1.
        if (type.equalsIgnoreCase("RejExp")) {
            currentFilter = 4;
        } else if (type.equalsIgnoreCase("LineAdded")) {
            currentFilter = 1;
        }

        // Both the current and the fallback activity in AppUtils point at this screen.
        AppUtils.currentActivity = AppUtils.fallbackActivity = hostActivity;

        progressBar             = (ProgressBar) findViewById(R.id.progress_circular);
        settingsButton          = (ImageView) findViewById(R.id.settings);
        updateButton            = (ImageView) findViewById(R.id.update);
        globalSearchButton      = (ImageView) findViewById(R.id.global_search);
        companyName             = (TextView) findViewById(R.id.company_name);
        userNameView            = (TextView) findViewById(R.id.user_name);
        invoicesTotal           = (TextView) findViewById(R.id.invoices_total);
        selectedTotal           = (TextView) findViewById(R.id.selected_total);
        addExpenseButton        = (ImageView) findViewById(R.id.add_expense);
        ((RelativeLayout) findViewById(R.id.info)).setVisibility(View.VISIBLE);
        LinearLayout buttons    = (LinearLayout) findViewById(R.id.buttons);
        filterButtons           = (LinearLayout) findViewById(R.id.filter_btns);
        filterButtons.setVisibility(View.VISIBLE);
        allInvoicesLayout       = (RelativeLayout) findViewById(R.id.all_invoices_rl);
        allImage                = (ImageView) findViewById(R.id.all_image);
        allTotalLabel           = (TextView) findViewById(R.id.all_total_lbl);
        allTotal                = (TextView) findViewById(R.id.all_total);
        completedLayout         = (RelativeLayout) findViewById(R.id.completed_lines_rl);
        completedImage          = (ImageView) findViewById(R.id.completed_image);
        completedTotalLabel     = (TextView) findViewById(R.id.completed_total_lbl);
        completedTotal          = (TextView) findViewById(R.id.completed_total);
        uncompletedLayout       = (RelativeLayout) findViewById(R.id.uncompledted_rl);
        uncompletedImage        = (ImageView) findViewById(R.id.uncompledted_image);
        uncompletedTotalLabel   = (TextView) findViewById(R.id.uncompledted_total_lbl);
        uncompletedTotal        = (TextView) findViewById(R.id.uncompledted_total);
        rejectedLayout          = (RelativeLayout) findViewById(R.id.rejected_rl);
        rejectedImage           = (ImageView) findViewById(R.id.rejected_image);
        rejectedTotalLabel      = (TextView) findViewById(R.id.rejected_total_lbl);
        rejectedTotal           = (TextView) findViewById(R.id.rejected_total);
        submitButton            = (ImageView) findViewById(R.id.submit);
        attachmentButton        = (ImageView) findViewById(R.id.attachment);
        attachmentCount         = (TextView) findViewById(R.id.attachment_count);
        selectAllCheck          = (TextView) findViewById(R.id.select_all_check);
        sortButton              = (ImageView) findViewById(R.id.sort);
        listSearchButton        = (ImageView) findViewById(R.id.list_search);
        resetSearchButton       = (ImageView) findViewById(R.id.reset_search);
        // The reset button stays hidden until clearSearch(..., false) shows it.
        resetSearchButton.setVisibility(View.GONE);
        listSearchEdit          = (EditText) findViewById(R.id.list_search_edit);
        invoicesRecycler        = (RecyclerView) findViewById(R.id.invoices_recycler);

        resetSearchButton.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // The attachment button starts disabled here even though it gets a listener.
        attachmentButton.setEnabled(false);
        attachmentButton.setOnClickListener(clickListener);
        addExpenseButton.setOnClickListener(clickListener);
        globalSearchButton.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        selectAllCheck.setOnClickListener(clickListener);
        // The popup is anchored to the sort button; onMenuItemClick handles its items.
        popupHelper             = new PopupMenu(hostActivity, sortButton);
        sortButton.setOnClickListener(clickListener);
        allInvoicesLayout.setOnClickListener(clickListener);
        completedLayout.setOnClickListener(clickListener);
        uncompletedLayout.setOnClickListener(clickListener);
        rejectedLayout.setOnClickListener(clickListener);
        allTotal.setOnClickListener(clickListener);
        allTotalLabel.setOnClickListener(clickListener);
        completedTotalLabel.setOnClickListener(clickListener);
        completedTotal.setOnClickListener(clickListener);
        uncompletedTotalLabel.setOnClickListener(clickListener);
        uncompletedTotal.setOnClickListener(clickListener);
        rejectedTotalLabel.setOnClickListener(clickListener);
        rejectedTotal.setOnClickListener(clickListener);
        allImage.setOnClickListener(clickListener);
        completedImage.setOnClickListener(clickListener);
        uncompletedImage.setOnClickListener(clickListener);
        rejectedImage.setOnClickListener(clickListener);
        // Draws the tabs for the filter chosen from the Type extra.
        updateFilterButtons(currentFilter);
        listSearchButton.setOnClickListener(clickListener);

        // The text watcher and the editor-action listener both receive this activity.
        listSearchEdit.addTextChangedListener(new SearchTextWatcher(this));

        listSearchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // First load: request kind 6 carries the login user id as both LoginUsrId and ActionByUId,
        // and the loading dialog is shown before posting.
        if (ConnectivityChecker.getInstance(hostActivity).isConnected()) {
            if (!LoadingDialog.isLoading()) {
                ApiService.prepare(activityCallback, 0);
                ApiService.request.addProperty("LoginUsrId", AppState.loginUserId);
                ApiService.request.addProperty("ActionByUId", AppState.loginUserId);
                LoadingDialog.showLoading(hostActivity);
                ApiService.with(activityCallback).post(6, ApiService.request, (Object) null);
            }
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getTitle() != null && !item.getTitle().toString().isEmpty()) {
            if (expenseSummary == null) {
                return false;
            }
            if (invoiceAdapter != null) {
                List<ExpenseLine> displayedLines = invoiceAdapter.invoices;
                if ((displayedLines == null ? 0 : displayedLines.size()) > 0) {
                    if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.date))) {
                        List<ExpenseLine> invoices = invoiceAdapter.invoices;
                        // Sorts the adapter's list in place. First tap: sortReversed is false, so
                        // dateComparator order is used and the flag becomes true; the second tap
                        // uses the reverse order.
                        Collections.sort(invoices, sortReversed
                                ? Collections.reverseOrder(ExpenseLine.ComparatorHolder.dateComparator)
                                : ExpenseLine.ComparatorHolder.dateComparator);
                        invoiceAdapter.invoices = invoices;
                        // Clears the highlighted row, since positions have moved.
                        invoiceAdapter.selectedPosition = -1;
                        sortReversed = !sortReversed;
                        invoiceAdapter.notifyDataSetChanged();
                    } else {
                        invoiceAdapter.filterByCategory(item.getTitle().toString(), currentFilter);
                        // "All" and "Alle" also return to tab 1 and show the overall total.
                        if (item.getTitle().toString().equalsIgnoreCase("All")
                                || item.getTitle().toString().equalsIgnoreCase("Alle")) {
                            currentFilter = 1;
                            updateFilterButtons(1);
                            updateTotal(expenseSummary.totalOfExpLines, AppState.getCurrency(), false);
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        AppUtils.currentActivity = AppUtils.fallbackActivity = hostActivity;

        // The language was changed elsewhere, so the screen is recreated.
        if (!language.equalsIgnoreCase(Preferences.getPreference("pref_lang"))) {
            finish();
            startActivity(getIntent());
        } else {
            // The update-info listener is queued to run on the main thread; it runs at once if the
            // result is already available.
            Task<AppUpdateInfo> updateTask = updateManager.getAppUpdateInfo();
            LoadCallback updateInfoListener = new LoadCallback(this);
            updateTask.addOnSuccessListener(updateInfoListener);
            // Reloading waits until userData exists, which is after the first load, and is skipped
            // while a loading dialog shows.
            if (!LoadingDialog.isLoading() && userData != null) {
                // Reloads the picked user when viewing another user, otherwise the login user.
                loadExpenses(AppState.viewingOtherUser ? AppState.selectedUserId : AppState.loginUserId);
            }
        }
    }

    /**
     * Offline, nothing changes. Online, the viewed user is recorded even when a dialog or a
     * running request blocks the new request of kind 4; that request sends an empty searchText and
     * uses the inline progress bar instead of a dialog.
     */
    public final void loadExpenses(int userId) {
        if (ConnectivityChecker.getInstance(hostActivity).isConnected()) {
            AppState.viewingOtherUser = userId != AppState.loginUserId;
            AppState.selectedUserId = userId;
            if (!LoadingDialog.isLoading() && !ApiService.isRequestRunning()) {
                ApiService.prepare(activityCallback, 0);
                ApiService.request.addProperty("searchText", "");
                ApiService.progressBar = progressBar;
                ApiService.with(activityCallback).postWithProgress(ApiService.progressBar, 4, ApiService.request, (Object) null);
            }
        }
    }

    /**
     * With reset true, runningTotal is left as it was and the label is blanked. Otherwise the
     * total is summed again from zero: a line counts when selected, or when select-all is on and
     * the line is ready and not a sub line. Example: selected lines of 100 and 50 give
     * runningTotal 150 through AppUtils.addAmounts, shown after the selected_total string; a zero
     * sum shows nothing.
     */
    public final void updateSelectedTotal(boolean reset) {
        if (!reset) {
            runningTotal = NumberFormatHelper.zeroAmount();
            for (ExpenseLine line : invoiceAdapter.invoices) {
                if (line.selected || (selectAllCheck.isSelected() && line.isReadyToSubmit && !line.isSubLine)) {
                    runningTotal = AppUtils.addAmounts(line.getTotal(), runningTotal);
                }
            }
        }
        selectedTotal.setText(!reset && !runningTotal.equalsIgnoreCase(NumberFormatHelper.zeroAmount())
                ? getString(R.string.selected_total) + runningTotal : "");
    }

    /**
     * Sets the total label, then refreshes the selected total through updateSelectedTotal.
     */
    public final void updateTotal(String amount, String currency, boolean reset) {
        invoicesTotal.setText(getString(R.string.total_colon) + amount + " " + currency);
        updateSelectedTotal(reset);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 that does not come back RESULT_OK shows the download_failed toast.
        if (requestCode == 11 && resultCode != RESULT_OK) {
            AppUtils.showToastInActivity(hostActivity, getString(R.string.download_failed));
        }
    }

    @Override
    public final void onBackPressed() {
        // The second press returns RESULT_OK with "On Data Sent" set to true and finishes.
        if (exitPending) {
            exitPending = false;
            cancelExitTimer();
            Intent intent = new Intent();
            intent.putExtra("On Data Sent", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A second back press within two seconds leaves the app.
            AppUtils.showToastInActivity(hostActivity, getString(R.string.exitfromapp));
            exitPending = true;
            // Cancelling first keeps at most one exit task pending; the DelayedTask built with 5
            // runs after 2000 ms.
            cancelExitTimer();
            handler = new Handler();
            exitTask = new DelayedTask(5, this);
            handler.postDelayed(exitTask, 2000L);
        }
    }

    @Override
    public final void onDestroy() {
        // Dialogs, the bottom sheet, the progress bar and the exit timer are all cleared before
        // super.onDestroy.
        LoadingDialog.dismissFor(hostActivity);
        DialogManager2.getInstance().dismissCurrent();
        BottomSheetManager.getInstance().dismiss();
        progressBar.setVisibility(View.GONE);
        cancelExitTimer();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resumed = true;
        // Acts only when a Type extra is present, with the same notification and filter rules as
        // onCreate; it sets currentFilter but does not redraw the tabs.
        if (intent != null && intent.getStringExtra("Type") != null) {
            type = intent.getStringExtra("Type");
            if (type == null) {
                type = "";
            }
            if (!type.isEmpty()) {
                if (AppState.pendingNotifications > 0) {
                    AppState.pendingNotifications = AppState.pendingNotifications - 1;
                }
            }
            if (type.equalsIgnoreCase("RejExp")) {
                currentFilter = 4;
            } else if (type.equalsIgnoreCase("LineAdded")) {
                currentFilter = 1;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Does nothing when no timer is pending; otherwise removes the queued task and drops both
     * references.
     */
    public final void cancelExitTimer() {
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(exitTask);
            handler = null;
            exitTask = null;
        }
    }

    /**
     * 0 hides the tab row and leaves currentFilter unchanged. Any other value shows the row and
     * stores it; values 1 to 4 also highlight their tab, and other values return with no highlight
     * and with select-all untouched.
     */
    public final void updateFilterButtons(int filter) {
        View buttons = filterButtons;
        if (filter == 0) {
            buttons.setVisibility(View.GONE);
        } else {
            buttons.setVisibility(View.VISIBLE);
            currentFilter = filter;
        }

        // Tabs 1 and 2 set their own colors here, then fall through to the shared tail that resets
        // the uncompleted and rejected colors and shows select-all.
        if (filter == 1) {
            allImage.setSelected(true);
            allInvoicesLayout.setSelected(true);
            uncompletedImage.setSelected(false);
            completedImage.setSelected(false);
            rejectedImage.setSelected(false);
            // The chosen tab's label and total become #ffffff while the others take #192750.
            allTotalLabel.setTextColor(Color.parseColor("#ffffff"));
            allTotal.setTextColor(Color.parseColor("#ffffff"));
            completedTotalLabel.setTextColor(Color.parseColor("#192750"));
            completedTotal.setTextColor(Color.parseColor("#192750"));
        } else if (filter == 2) {
            allImage.setSelected(false);
            allInvoicesLayout.setSelected(false);
            uncompletedImage.setSelected(false);
            completedImage.setSelected(true);
            rejectedImage.setSelected(false);
            allTotalLabel.setTextColor(Color.parseColor("#192750"));
            allTotal.setTextColor(Color.parseColor("#192750"));
            completedTotalLabel.setTextColor(Color.parseColor("#ffffff"));
            completedTotal.setTextColor(Color.parseColor("#ffffff"));
        } else {
            if (filter == 3) {
                allImage.setSelected(false);
                allInvoicesLayout.setSelected(false);
                uncompletedImage.setSelected(true);
                completedImage.setSelected(false);
                rejectedImage.setSelected(false);
                allTotalLabel.setTextColor(Color.parseColor("#192750"));
                allTotal.setTextColor(Color.parseColor("#192750"));
                completedTotalLabel.setTextColor(Color.parseColor("#192750"));
                completedTotal.setTextColor(Color.parseColor("#192750"));
                uncompletedTotalLabel.setTextColor(Color.parseColor("#ffffff"));
                uncompletedTotal.setTextColor(Color.parseColor("#ffffff"));
                rejectedTotalLabel.setTextColor(Color.parseColor("#192750"));
                rejectedTotal.setTextColor(Color.parseColor("#192750"));
            } else {
                if (filter != 4) {
                    return;
                }
                allImage.setSelected(false);
                allInvoicesLayout.setSelected(false);
                uncompletedImage.setSelected(false);
                completedImage.setSelected(false);
                rejectedImage.setSelected(true);
                allTotalLabel.setTextColor(Color.parseColor("#192750"));
                allTotal.setTextColor(Color.parseColor("#192750"));
                completedTotalLabel.setTextColor(Color.parseColor("#192750"));
                completedTotal.setTextColor(Color.parseColor("#192750"));
                uncompletedTotalLabel.setTextColor(Color.parseColor("#192750"));
                uncompletedTotal.setTextColor(Color.parseColor("#192750"));
                rejectedTotalLabel.setTextColor(Color.parseColor("#ffffff"));
                rejectedTotal.setTextColor(Color.parseColor("#ffffff"));
            }
            // Select all is not offered for uncompleted and rejected lines.
            selectAllCheck.setVisibility(View.GONE);
            return;
        }

        // Reached only for filters 1 and 2.
        uncompletedTotalLabel.setTextColor(Color.parseColor("#192750"));
        uncompletedTotal.setTextColor(Color.parseColor("#192750"));
        rejectedTotalLabel.setTextColor(Color.parseColor("#192750"));
        rejectedTotal.setTextColor(Color.parseColor("#192750"));
        selectAllCheck.setVisibility(View.VISIBLE);
    }
}
