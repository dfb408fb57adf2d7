/*
 * Searches expense lines by free text within a date range and shows the results as a paged list.
 * Text edits, the search icon, the reset button and onResume all call runSearch. runSearch reads
 * the two date labels and posts a request through ApiService, and searchCallback fills the
 * adapter, the totals and the page controls from the returned ExpenseSummary. The two date
 * listeners keep the range no later than today and set periodExceeded through checkTimePeriod;
 * while it is set, text edits, the icon and reset skip the search. Every listener uses views and
 * context that onCreate binds, so onCreate must run first.
 */
package dk.garnonor.expense.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ActionCallback;

import expense.detail.InvoiceAdapter;

import api.ApiService;

import app.expense.ui.BaseActivity;
import base.FromDateClearListener;
import base.SearchEditorActionListener;
import base.ToDateClearListener;

import expense.ui.BottomSheetManager;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;

import dk.garnonor.expense.R;

import expense.ui.DialogManager2.ResultCallback;

import handlers.CallbackDispatcher;

import callbacks.ActivityCallback;

import app.expense2.ExpenseLine;
import app.expense2.ExpenseSummary;
import app.expense2.PaymentOption;

import connectivity.ConnectivityChecker;

import state.AppState;

import app.expense.AppUtils;
import app.expense.LoadingDialog;
import app.expense.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Start of the search range. onCreate moves it six months back, and the from-date listener
     * sets it or clamps it to today.
     */
    public final Calendar fromCalendar = Calendar.getInstance();
    /**
     * End of the range. It is set by the to-date picker, clamped to today, or moved by the
     * from-date listener to six months after the start or to today.
     */
    public final Calendar toCalendar = Calendar.getInstance();
    /**
     * Taken when the activity object is built and not changed anywhere in this class, so both date
     * listeners clamp against that moment.
     */
    public final Calendar todayCalendar = Calendar.getInstance();
    public ImageView backButton;
    public TextView companyName;
    public TextView userName;
    public TextView linesTotal;
    public TextView searchTotal;
    public TextView fromDateView;
    public TextView toDateView;
    public TextView pageValue;
    public TextView pageTotal;
    public TextView pageSizeView;
    public ImageView sortButton;
    public ImageView globalSearchIcon;
    public ImageView resetSearchButton;
    public EditText globalSearchEdit;
    public RecyclerView invoicesRecycler;
    public LinearLayout pageLayout;
    /**
     * Last successful response, or null before the first one; onMenuItemClick returns false while
     * it is null.
     */
    public ExpenseSummary searchResult = null;
    /**
     * Page size sent with every search; after each success it is replaced by the server's
     * itemsPerPage.
     */
    public int itemsPerPage = 50;
    /**
     * One-based page sent by the search icon and onResume; each success overwrites it with
     * currentPage, or with 1 when there is at most one page.
     */
    public int pageNo = 1;
    public PopupMenu sortMenu;
    /**
     * Flipped by every date sort and reset to false by every success, so the first date sort after
     * a load uses the plain date comparator.
     */
    public boolean sortReversed;
    public InvoiceAdapter invoiceAdapter;
    public DatePickerDialog datePickerDialog;
    public ProgressBar progressBar = null;
    public int notLinkedCount;
    /**
     * Written by checkTimePeriod and cleared by the date listeners when they adjust a date; text
     * edits, the icon and reset read it before searching.
     */
    public boolean periodExceeded;
    public ArrayList<PaymentOption> currencyList;
    /**
     * One option per result page, numbered from 1; the page picker opens only when this holds more
     * than one entry.
     */
    public ArrayList<PaymentOption> pageItems;
    /**
     * Holds the two sizes, 50 and 100, built in onCreate.
     */
    public ArrayList<PaymentOption> pageSizeOptions;
    /**
     * Null until onCreate sets it to this; listeners pass it to dialogs, sheets and services.
     */
    public SearchActivity context = null;
    /**
     * Starts a search after every edit, so each keystroke asks for page one with the full text;
     * runSearch drops the call while another request or the loading dialog is active.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            // Null text empties both adapter lists on screen and hides the reset button instead of
            // searching.
            if (editable == null) {
                if (invoiceAdapter != null) {
                    List<ExpenseLine> invoices = invoiceAdapter.invoices;
                    if (invoices != null) {
                        invoices.clear();
                    }
                    List<ExpenseLine> invoices2 = invoiceAdapter.allInvoices;
                    if (invoices2 != null) {
                        invoices2.clear();
                    }
                    invoiceAdapter.notifyDataSetChanged();
                }
                updateClearButton(SearchActivity.this, true);
            } else {
                updateClearButton(SearchActivity.this, false);
                // Empty text hides the reset button but still runs a search with "". Clearing the
                // field therefore reloads the unfiltered period. A new text starts at page one.
                if (editable.toString().isEmpty()) {
                    resetSearchButton.setVisibility(View.GONE);
                }
                // While the range is longer than 184 days, a toast replaces the request and the
                // list keeps its old content.
                if (!periodExceeded) {
                    runSearch(1, itemsPerPage, editable.toString());
                } else {
                    AppUtils.showToastWithContext(context, getString(R.string.time_period_msg));
                }
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        }

        public void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
        }
    };
    /**
     * Given to the InvoiceAdapter when searchCallback first creates it.
     */
    public final ActionCallback adapterListener = new ActionCallback(11, this);
    /**
     * Dispatches on view id in a fixed order: back, sort, page size, page value, search icon,
     * reset, then the date views. The company and user name views match no branch and end in the
     * final return, so tapping them does nothing.
     */
    public View.OnClickListener clickListener = new SearchClickHandler() {
        public final void onClick(View view) {
            if (view.getId() == R.id.back_button) {
                SearchActivity.this.onBackPressed();
            } else {
                if (view.getId() == R.id.sort) {
                    SearchActivity activity = SearchActivity.this;
                    PopupMenu sortMenu = activity.sortMenu;
                    // The menu is shown only when the view's tag text is "sort", ignoring case;
                    // the menu listener is set again on every tap.
                    String obj = view.getTag().toString();
                    sortMenu.setOnMenuItemClickListener(activity);
                    if (obj.equalsIgnoreCase("sort")) {
                        sortMenu.show();
                    }
                } else {
                    if (view.getId() == R.id.page_size) {
                        // The sheet lists the two sizes, 50 and 100, built in onCreate.
                        BottomSheetManager.getInstance().showSheet(SearchActivity.this.context, pageSizeOptions, new ActionCallback(12, this));
                    } else if (view.getId() != R.id.page_value) {
                        if (view.getId() == R.id.global_search_icon) {
                            // Empty or blank text (spaces only, because of trim) focuses the field
                            // and raises the keyboard instead of searching.
                            if (globalSearchEdit.getText() == null || globalSearchEdit.getText().toString().trim().isEmpty()) {
                                globalSearchEdit.requestFocus();
                                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(globalSearchEdit, InputMethodManager.SHOW_IMPLICIT);
                                return;
                            } else if (periodExceeded) {
                                AppUtils.showToastWithContext(context, getString(R.string.time_period_msg));
                                return;
                            } else {
                                // Keeps the current pageNo, so a tap after paging searches that
                                // same page with the new text.
                                runSearch(pageNo, itemsPerPage, globalSearchEdit.getText().toString());
                            }
                        } else if (view.getId() == R.id.global_reset_search) {
                            // The field is cleared first, without firing the watcher. If the
                            // period is too long, the method then returns with no search and no
                            // toast.
                            updateClearButton(SearchActivity.this, true);
                            if (!periodExceeded) {
                                pageNo = 1;
                                // Reset always goes back to page one with empty text, which loads
                                // the whole period.
                                runSearch(pageNo, itemsPerPage, "");
                            } else {
                                return;
                            }
                        } else {
                            if (view.getId() == R.id.from_date || view.getId() == R.id.from_date_lbl) {
                                // The picker opens on the current start date; its neutral button,
                                // labelled Clear, gets a FromDateClearListener.
                                datePickerDialog = new DatePickerDialog(SearchActivity.this.context, fromDateSetListener, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                                datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), new FromDateClearListener(this));
                            } else if (view.getId() == R.id.to_date || view.getId() == R.id.to_date_lbl) {
                                datePickerDialog = new DatePickerDialog(SearchActivity.this.context, toDateSetListener, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                                datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), new ToDateClearListener(this));
                                // Only the end picker blocks future days; the start picker has no
                                // limit, but its listener clamps a future start to today.
                                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                            } else {
                                return;
                            }
                            // Both date branches return here, so the keyboard hiding below runs
                            // only after the icon search or the reset.
                            datePickerDialog.show();
                            return;
                        }
                        AppUtils.hideKeyboard(SearchActivity.this.context);
                    } else if (pageItems != null && pageItems.size() > 1) {
                        BottomSheetManager.getInstance().showSheet(SearchActivity.this.context, pageItems, new CallbackDispatcher(5, this));
                    }
                }
            }
        }
    };
    public DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            fromDateView.setText(AppUtils.formatDate(fromCalendar.getTime()));
            // A start after today is replaced by today, and the flag is cleared without checking
            // the range.
            if (todayCalendar.before(fromCalendar)) {
                fromCalendar.setTime(todayCalendar.getTime());
                fromDateView.setText(AppUtils.formatDate(fromCalendar.getTime()));
                periodExceeded = false;
            } else {
                // The check runs quietly, with no toast, because an over-long range is corrected
                // here instead of reported. Changing a date never starts a search by itself.
                if (checkTimePeriod(fromDateView.getText().toString(), toDateView.getText().toString(), true)) {
                    // Counts the days from the new start to today. Example: start 1 Jan and today
                    // 1 Oct give 273 days, over 184, so the end becomes 1 Jul.
                    long timeInMillis = AppUtils.parseDefaultDate(AppUtils.formatDate(todayCalendar.getTime())).getTime() - AppUtils.parseDefaultDate(fromDateView.getText().toString()).getTime();
                    boolean greaterThanSixMonths = TimeUnit.MILLISECONDS.toDays(timeInMillis) > 184;
                    if (greaterThanSixMonths) {
                        toCalendar.setTime(fromCalendar.getTime());
                        // Six calendar months span at most 184 days (1 Jul to 1 Jan), so the moved
                        // range always passes the check of more than 184.
                        toCalendar.add(Calendar.MONTH, 6);
                    } else {
                        toCalendar.setTime(todayCalendar.getTime());
                    }
                    periodExceeded = false;
                    toDateView.setText(AppUtils.formatDate(toCalendar.getTime()));
                }
            }
        }
    };
    public DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Unlike the start listener, this one never moves the other date. A range that is too long
        // stays, with the flag set and a toast.
        public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            toDateView.setText(AppUtils.formatDate(toCalendar.getTime()));
            // Clears any error shown on the end label before the new date is checked.
            toDateView.setError(null);
            if (todayCalendar.before(toCalendar)) {
                toCalendar.setTime(todayCalendar.getTime());
                toDateView.setText(AppUtils.formatDate(toCalendar.getTime()));
                // The cleared flag is recomputed at once by checkTimePeriod below whenever both
                // labels hold text.
                periodExceeded = false;
                checkTimePeriod(fromDateView.getText().toString(), toDateView.getText().toString(), false);
                return;
            }
            checkTimePeriod(fromDateView.getText().toString(), toDateView.getText().toString(), false);
        }
    };

    /**
     * Handles the events "OnSuccess", "OnFailure" and "On Data Sent", ignoring case; any other
     * event only hides the progress bar.
     */
    public final ResultCallback searchCallback = new ResultCallback() {
        @Override
        public final void onEvent(String event, Object... objArr) {
            SearchActivity.this.progressBar.setVisibility(View.GONE);
            if (event.equalsIgnoreCase("OnSuccess")) {
                SearchActivity.this.searchResult = (ExpenseSummary) objArr[0];
                // A new result arrives in server order, so the next date sort starts with the
                // plain comparator.
                SearchActivity.this.sortReversed = false;
                // Shows the count of lines on this page, not across all pages.
                SearchActivity.this.searchTotal.setText(SearchActivity.this.getString(R.string.total) + ": " + SearchActivity.this.searchResult.expLines.size());
                SearchActivity searchActivity = SearchActivity.this;
                searchActivity.showLinesTotal(searchActivity.searchResult.totalOfExpLines, AppState.getCurrency());
                ArrayList<ExpenseLine> lines = SearchActivity.this.searchResult.expLines;
                // A new vertical layout manager is set on every success.
                SearchActivity.this.invoicesRecycler.setLayoutManager(new LinearLayoutManager(SearchActivity.this.context, LinearLayoutManager.VERTICAL, false));
                // A new adapter is created on the first success. The reuse branch below only swaps
                // the lists and calls notify when the adapter exists and the result has lines.
                if (lines.size() <= 0 || SearchActivity.this.invoiceAdapter == null) {
                    if (SearchActivity.this.invoiceAdapter == null) {
                        SearchActivity.this.invoiceAdapter = new InvoiceAdapter(SearchActivity.this.context, SearchActivity.this.adapterListener);
                    }
                    ActivityCallback listener = new ActivityCallback(10, SearchActivity.this);
                    InvoiceAdapter a = SearchActivity.this.invoiceAdapter;
                    a.listener = listener;
                    if (lines.size() != 0) {
                        InvoiceAdapter a2 = SearchActivity.this.invoiceAdapter;
                        // The adapter shares the response's expLines list itself, so the date sort
                        // in onMenuItemClick reorders searchResult.expLines in place.
                        a2.allInvoices = lines;
                        a2.invoices = lines;
                        a2.selectedPosition = -1;
                        a2.useBlueIcons = true;
                        SearchActivity.this.invoicesRecycler.setAdapter(a2);
                    } else {
                        InvoiceAdapter a3 = SearchActivity.this.invoiceAdapter;
                        List<ExpenseLine> invoices = a3.invoices;
                        if (invoices != null) {
                            invoices.clear();
                        }
                        List<ExpenseLine> invoices2 = a3.allInvoices;
                        if (invoices2 != null) {
                            invoices2.clear();
                        }
                        SearchActivity.this.invoicesRecycler.setAdapter(SearchActivity.this.invoiceAdapter);
                        SearchActivity.this.invoiceAdapter.notifyDataSetChanged();
                    }
                } else {
                    InvoiceAdapter a4 = SearchActivity.this.invoiceAdapter;
                    a4.allInvoices = lines;
                    a4.invoices = lines;
                    a4.selectedPosition = -1;
                    a4.useBlueIcons = true;
                    SearchActivity.this.invoiceAdapter.notifyDataSetChanged();
                }
                // The server's page and page size become the values used by the next icon search
                // or resume.
                SearchActivity.this.pageNo = SearchActivity.this.searchResult.currentPage;
                SearchActivity.this.itemsPerPage = SearchActivity.this.searchResult.itemsPerPage;
                // Example: totalPages 3 builds options 1, 2 and 3, shows the page layout, and
                // shows the current page and "3"; the return skips the reset below.
                if (SearchActivity.this.searchResult.totalPages > 1) {
                    // The page list is built again whenever the page count changes.
                    if (SearchActivity.this.pageItems == null || SearchActivity.this.pageItems.size() != SearchActivity.this.searchResult.totalPages) {
                        SearchActivity.this.pageItems = new ArrayList<>();
                        for (int i2 = 1; i2 <= SearchActivity.this.searchResult.totalPages; i2++) {
                            PaymentOption paymentOption = new PaymentOption();
                            paymentOption.optionId = i2;
                            paymentOption.value = String.valueOf(i2);
                            SearchActivity.this.pageItems.add(paymentOption);
                        }
                    }
                    SearchActivity.this.pageLayout.setVisibility(View.VISIBLE);
                    SearchActivity.this.pageValue.setText(String.valueOf(SearchActivity.this.searchResult.currentPage));
                    SearchActivity.this.pageTotal.setText(String.valueOf(SearchActivity.this.searchResult.totalPages));
                    return;
                }
                // With zero or one page the controls are hidden and the next search starts on page
                // one.
                SearchActivity.this.pageLayout.setVisibility(View.GONE);
                SearchActivity.this.pageNo = 1;
            } else if (!event.equalsIgnoreCase("OnFailure")) {
                if (!event.equalsIgnoreCase("On Data Sent")) {
                    return;
                }
                // A second argument supplies the message text, or "" if absent; the first argument
                // must be an Integer, passed on to showAlert.
                String message = objArr.length > 1 ? (String) objArr[1] : "";
                DialogManager2.getInstance().showAlert(SearchActivity.this.context, message, 101, (Integer) objArr[0], false, new CallbackDispatcher(6, this));
            } else if (objArr.length > 1) {
                DialogManager.getInstance().showDialog(SearchActivity.this.context, SearchActivity.this.getResources().getString(R.string.error), (String) objArr[0], SearchActivity.this.getResources().getString(R.string.ok), "", null);
            } else {
                AppUtils.showToastInActivity(SearchActivity.this.context, (String) objArr[0]);
            }
        }
    };

    /**
     * With clear true, it empties the field with the watcher detached, so no search fires, then
     * hides the keyboard and the reset button. With clear false, it only shows the reset button.
     */
    public static void updateClearButton(SearchActivity searchActivity, boolean clear) {
        if (clear) {
            if (!(searchActivity.globalSearchEdit.getText() == null || searchActivity.globalSearchEdit.getText().toString().isEmpty())) {
                // The watcher is detached around setText and attached again, so the field keeps
                // exactly one watcher.
                searchActivity.globalSearchEdit.removeTextChangedListener(searchActivity.searchTextWatcher);
                searchActivity.globalSearchEdit.setText("");
                searchActivity.globalSearchEdit.addTextChangedListener(searchActivity.searchTextWatcher);
            }
            AppUtils.hideKeyboard(searchActivity.context);
            searchActivity.resetSearchButton.setVisibility(View.GONE);
            return;
        }
        searchActivity.resetSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Views are bound before listeners are attached, and the date labels are filled before the
     * first period check. No search runs here, so the list stays empty until the user searches.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent().hasExtra("currencyList")) {
            this.currencyList = (ArrayList) getIntent().getSerializableExtra("currencyList");
        }
        // A missing count extra leaves the value at 0.
        this.notLinkedCount = getIntent().getIntExtra("notlinkedCount", 0);
        this.context = this;
        this.progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        this.companyName = (TextView) findViewById(R.id.company_name);
        this.userName = (TextView) findViewById(R.id.user_name);
        this.backButton = (ImageView) findViewById(R.id.back_button);
        this.linesTotal = (TextView) findViewById(R.id.lines_total);
        this.searchTotal = (TextView) findViewById(R.id.search_total);
        this.pageLayout = (LinearLayout) findViewById(R.id.page_rl);
        this.pageValue = (TextView) findViewById(R.id.page_value);
        this.pageTotal = (TextView) findViewById(R.id.page_total);
        this.pageSizeView = (TextView) findViewById(R.id.page_size);
        this.sortButton = (ImageView) findViewById(R.id.sort);
        this.globalSearchIcon = (ImageView) findViewById(R.id.global_search_icon);
        this.resetSearchButton = (ImageView) findViewById(R.id.global_reset_search);
        this.resetSearchButton.setVisibility(View.GONE);
        this.globalSearchEdit = (EditText) findViewById(R.id.global_search_edit);
        this.invoicesRecycler = (RecyclerView) findViewById(R.id.invoices_recycler);
        this.resetSearchButton.setOnClickListener(this.clickListener);
        this.fromDateView = (TextView) findViewById(R.id.from_date);
        this.toDateView = (TextView) findViewById(R.id.to_date);
        this.fromDateView.setOnClickListener(this.clickListener);
        this.toDateView.setOnClickListener(this.clickListener);
        findViewById(R.id.from_date_lbl).setOnClickListener(this.clickListener);
        findViewById(R.id.to_date_lbl).setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.companyName.setOnClickListener(this.clickListener);
        this.userName.setOnClickListener(this.clickListener);
        this.sortMenu = new PopupMenu(this.context, this.sortButton);
        this.sortButton.setOnClickListener(this.clickListener);
        this.sortButton.setVisibility(View.GONE);
        this.pageValue.setOnClickListener(this.clickListener);
        this.pageSizeView.setOnClickListener(this.clickListener);
        // The tag matches the starting itemsPerPage of 50.
        this.pageSizeView.setTag(Integer.valueOf(50));
        this.pageSizeOptions = new ArrayList<>();
        PaymentOption paymentOption = new PaymentOption();
        PaymentOption paymentOption2 = new PaymentOption();
        paymentOption.optionId = 50;
        paymentOption.value = String.valueOf(50);
        paymentOption2.optionId = 100;
        paymentOption2.value = String.valueOf(100);
        this.pageSizeOptions.add(paymentOption);
        this.pageSizeOptions.add(paymentOption2);
        this.globalSearchIcon.setOnClickListener(this.clickListener);
        this.globalSearchEdit.addTextChangedListener(this.searchTextWatcher);
        this.globalSearchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.companyName.setText(AppState.companyName);
        this.userName.setText(AppState.currentUser.text);
        // The search period starts six months back by default
        this.fromCalendar.add(Calendar.MONTH, -6);
        this.toDateView.setText(AppUtils.formatDate(this.toCalendar.getTime()));
        this.fromDateView.setText(AppUtils.formatDate(this.fromCalendar.getTime()));
        // Not quiet, so a default range longer than 184 days shows a toast at start-up.
        checkTimePeriod(this.fromDateView.getText().toString(), this.toDateView.getText().toString(), false);
    }

    /**
     * Returns false for a null or empty title, or before any result; otherwise it returns true,
     * even when there is no adapter.
     */
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = false;
        if (menuItem.getTitle() != null) {
            if (!menuItem.getTitle().toString().isEmpty()) {
                if (this.searchResult == null) {
                    return false;
                }
                handled = true;
                if (this.invoiceAdapter != null) {
                    if (menuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.date))) {
                        List list = this.invoiceAdapter.invoices;
                        // Sorts the shared list in place. The first tap uses dateComparator, the
                        // next uses its reverse, and so on, because the flag flips after each
                        // sort.
                        Collections.sort(list, this.sortReversed ? Collections.reverseOrder(ExpenseLine.ComparatorHolder.dateComparator) : ExpenseLine.ComparatorHolder.dateComparator);
                        InvoiceAdapter a = this.invoiceAdapter;
                        a.invoices = list;
                        a.selectedPosition = -1;
                        this.sortReversed = !this.sortReversed;
                        a.notifyDataSetChanged();
                    } else {
                        // Any other title filters by category. Only "All" or "Alle" restores the
                        // lines total shown here from the full result.
                        this.invoiceAdapter.filterByCategory(menuItem.getTitle().toString(), 1);
                        if (menuItem.getTitle().toString().equalsIgnoreCase("All") || menuItem.getTitle().toString().equalsIgnoreCase("Alle")) {
                            showLinesTotal(this.searchResult.totalOfExpLines, AppState.getCurrency());
                        }
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Registers this screen in the static AppUtils fields, then restarts with the same intent if
     * the language preference no longer matches the language field.
     */
    public final void onResume() {
        super.onResume();
        AppUtils.fallbackActivity = this.context;
        AppUtils.currentActivity = this.context;
        AppUtils.searchActivity = this.context;
        if (!language.equalsIgnoreCase(Preferences.getPreference("pref_lang"))) {
            finish();
            AppUtils.searchActivity = null;
            startActivity(getIntent());
        } else if (!this.globalSearchEdit.getText().toString().isEmpty() && !LoadingDialog.isLoading()) {
            runSearch(this.pageNo, this.itemsPerPage, this.globalSearchEdit.getText().toString());
        }
    }

    /**
     * Ends the screen with finish only.
     */
    public final void onBackPressed() {
        finish();
    }

    /**
     * Dismisses any loading dialog tied to this screen and hides the progress bar. The static
     * reference is cleared after super.onDestroy.
     */
    public final void onDestroy() {
        LoadingDialog.dismissFor(this.context);
        this.progressBar.setVisibility(View.GONE);
        super.onDestroy();
        AppUtils.searchActivity = null;
    }

    public final void onPause() {
        super.onPause();
    }

    /**
     * Offline, it does nothing and shows no message. The result, or an error, arrives later in
     * searchCallback.
     */
    public final void runSearch(int page, int pageSize, String searchText) {
        if (ConnectivityChecker.getInstance(this.context).isConnected()) {
            ResultCallback eventCallback = this.searchCallback;
            String fromDate = this.fromDateView.getText().toString();
            // Both dates are sent as the label text in the display format; only the end date is
            // trimmed.
            String toDate = this.toDateView.getText().toString().trim();
            // The service is reset with this callback before the busy check, so a request that is
            // refused still resets it.
            ApiService.with(eventCallback).reset();
            // A search asked for while the loading dialog shows or a request runs is dropped, not
            // queued.
            if (!LoadingDialog.isLoading() && !ApiService.isRequestRunning()) {
                ApiService.prepare(eventCallback, 0);
                ApiService.request.addProperty("SrchFromDate", fromDate);
                ApiService.request.addProperty("SrchEndDate", toDate);
                ApiService.request.addProperty("searchText", searchText);
                ApiService.request.addProperty("PageNo", page);
                ApiService.request.addProperty("ItemsPerPage", pageSize);
                // The progress bar is stored in a static service field, and searchCallback hides
                // it for every event.
                ApiService.progressBar = progressBar;
                ApiService.with(eventCallback).postWithProgress(ApiService.progressBar, 15, ApiService.request, new Object[]{null});
            }
        }
    }

    // Returns true when the period between the dates is longer than 184 days
    public final boolean checkTimePeriod(String fromDate, String toDate, boolean quiet) {
        // An empty label skips the check, returns false and leaves the flag unchanged. Example: 1
        // Jan to 4 Jul in a non-leap year is 184 days, not exceeded; 5 Jul gives 185, which is
        // exceeded.
        if (!toDate.isEmpty() && !fromDate.isEmpty()) {
            long timeInMillis = AppUtils.parseDefaultDate(toDate).getTime() - AppUtils.parseDefaultDate(fromDate).getTime();
            // The flag is overwritten on every check, so a range brought back within 184 days
            // clears it.
            this.periodExceeded = TimeUnit.MILLISECONDS.toDays(timeInMillis) > 184;
            if (this.periodExceeded) {
                if (!quiet) {
                    AppUtils.showToastWithContext(this.context, getString(R.string.time_period_msg));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the amount, a space and the currency into the lines total label.
     */
    public final void showLinesTotal(String amount, String currency) {
        this.linesTotal.setText(amount + " " + currency);
    }

    /**
     * The screen's click listener; the sheets and date pickers it opens reach the screen through
     * its activity field.
     */
    public abstract class SearchClickHandler implements View.OnClickListener {
        public final SearchActivity activity = SearchActivity.this;
    }
}
