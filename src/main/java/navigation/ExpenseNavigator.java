/*
 * Each method builds an Intent for one screen, adds the extras that screen reads and passes it to
 * start, which hides the keyboard before launching. The three screens tied to one line get the
 * same "expLine", "currencyList" and "notlinkedCount" extras from lineIntent. A request code of
 * 52, 13 or 12 means the caller gets a result back, and -1 means it does not. The single instance
 * is made on first use.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import app.expense2.ExpenseLine;
import app.expense2.ExpenseUserData;
import app.expense2.PaymentOption;
import app.notice.InvoiceDetail;
import dk.garnonor.expense.activities.AddDetailActivity;
import dk.garnonor.expense.activities.ExpenseListsActivity;
import dk.garnonor.expense.activities.InvoiceDetailActivity;
import dk.garnonor.expense.activities.InvoiceDocActivity;
import dk.garnonor.expense.activities.SearchActivity;
import dk.garnonor.expense.activities.SettingsActivity;
import dk.garnonor.expense.activities.UnlinkedAttachmentsActivity;
import utils.ActivityUtils;

/**
 * Opens the app's screens with the extras each of them reads.
 */
public final class ExpenseNavigator {
    /**
     * Public so tests can set it to null and get a new navigator.
     */
    public static ExpenseNavigator instance;

    public static ExpenseNavigator getInstance() {
        if (instance == null) instance = new ExpenseNavigator();
        return instance;
    }

    /** After login: the expense list; a notification's type tells it which lines to show. */
    public void navigate(Activity activity, String type) {
        Intent intent = new Intent(activity, ExpenseListsActivity.class);
        // A null or empty type adds no "Type" extra, so the list opens with its default lines.
        if (type != null && !type.isEmpty()) intent.putExtra("Type", type);
        // The list is always started for a result, with request code 52.
        start(activity, intent, 52);
    }

    /** The line editor; with sendBack it returns "On Data Sent" to the caller. */
    public void openExpenseForm(Activity activity, int notLinkedCount, ExpenseLine line, ArrayList<PaymentOption> currencyList, boolean sendBack) {
        Intent intent = lineIntent(activity, AddDetailActivity.class, notLinkedCount, line, currencyList);
        intent.putExtra("sendBack", sendBack);
        // For example, sendBack true starts with code 13 and the caller's onActivityResult gets
        // "On Data Sent"; false uses -1, so no result comes back.
        start(activity, intent, sendBack ? 13 : -1);
    }

    public void openDetails(Activity activity, int notLinkedCount, ExpenseLine line, ArrayList<PaymentOption> currencyList) {
        start(activity, lineIntent(activity, InvoiceDetailActivity.class, notLinkedCount, line, currencyList), -1);
    }

    public void navigateToDocViewerActivity(Activity activity, int notLinkedCount, ExpenseLine line, InvoiceDetail detail, ArrayList<PaymentOption> currencyList) {
        Intent intent = lineIntent(activity, InvoiceDocActivity.class, notLinkedCount, line, currencyList);
        // The document screen also gets the invoice detail under "docFrameModelData".
        intent.putExtra("docFrameModelData", detail);
        start(activity, intent, -1);
    }

    /** The unlinked attachments; with sendBack the linked line comes back as result 12. */
    public void openAttachments(Activity activity, ExpenseLine line, ArrayList<PaymentOption> currencyList, int notLinkedCount, boolean sendBack, boolean canLink) {
        Intent intent = lineIntent(activity, UnlinkedAttachmentsActivity.class, notLinkedCount, line, currencyList);
        intent.putExtra("sendBack", sendBack);
        intent.putExtra("canLink", canLink);
        // canLink is passed to the screen as is; only sendBack changes the request code (12 or
        // -1).
        start(activity, intent, sendBack ? 12 : -1);
    }

    public void openGlobalSearch(Activity activity, int notLinkedCount, ArrayList<PaymentOption> currencyList) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // The key is spelled "notlinkedCount", the same as in lineIntent, so the screens read it
        // with one key.
        intent.putExtra("notlinkedCount", notLinkedCount);
        intent.putExtra("currencyList", currencyList);
        start(activity, intent, -1);
    }

    public void openSettings(Activity activity, ExpenseUserData userData) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Settings gets only the user data, under "ExpenseModel".
        intent.putExtra("ExpenseModel", userData);
        start(activity, intent, -1);
    }

    /**
     * A null line or currency list is stored as a null extra.
     */
    static Intent lineIntent(Activity activity, Class<?> screen, int notLinkedCount, ExpenseLine line, ArrayList<PaymentOption> currencyList) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("expLine", line);
        intent.putExtra("currencyList", currencyList);
        intent.putExtra("notlinkedCount", notLinkedCount);
        return intent;
    }

    /** Starts the screen; a negative request code asks for no result. */
    static void start(Activity activity, Intent intent, int requestCode) {
        ActivityUtils.beforeStart(activity);
        // Android's startActivityForResult with a negative request code works like startActivity
        // and returns no result.
        activity.startActivityForResult(intent, requestCode);
    }
}
