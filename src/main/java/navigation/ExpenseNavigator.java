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
    public static ExpenseNavigator instance;

    public static ExpenseNavigator getInstance() {
        if (instance == null) instance = new ExpenseNavigator();
        return instance;
    }

    /** After login: the expense list; a notification's type tells it which lines to show. */
    public void navigate(Activity activity, String type) {
        Intent intent = new Intent(activity, ExpenseListsActivity.class);
        if (type != null && !type.isEmpty()) intent.putExtra("Type", type);
        ActivityUtils.beforeStart(activity);
        activity.startActivityForResult(intent, 52);
    }

    /** The line editor; with sendBack it returns "On Data Sent" to the caller. */
    public void openExpenseForm(Activity activity, int notLinkedCount, ExpenseLine line, ArrayList<PaymentOption> currencyList, boolean sendBack) {
        Intent intent = new Intent(activity, AddDetailActivity.class);
        intent.putExtra("expLine", line);
        intent.putExtra("currencyList", currencyList);
        intent.putExtra("notlinkedCount", notLinkedCount);
        intent.putExtra("sendBack", sendBack);
        ActivityUtils.beforeStart(activity);
        if (sendBack) activity.startActivityForResult(intent, 13);
        else activity.startActivity(intent);
    }

    public void openDetails(Activity activity, int notLinkedCount, ExpenseLine line, ArrayList<PaymentOption> currencyList) {
        Intent intent = new Intent(activity, InvoiceDetailActivity.class);
        intent.putExtra("expLine", line);
        intent.putExtra("currencyList", currencyList);
        intent.putExtra("notlinkedCount", notLinkedCount);
        ActivityUtils.beforeStart(activity);
        activity.startActivity(intent);
    }

    public void navigateToDocViewerActivity(Activity activity, int notLinkedCount, ExpenseLine line, InvoiceDetail detail, ArrayList<PaymentOption> currencyList) {
        Intent intent = new Intent(activity, InvoiceDocActivity.class);
        intent.putExtra("expLine", line);
        intent.putExtra("docFrameModelData", detail);
        intent.putExtra("currencyList", currencyList);
        intent.putExtra("notlinkedCount", notLinkedCount);
        ActivityUtils.beforeStart(activity);
        activity.startActivity(intent);
    }

    /** The unlinked attachments; with sendBack the linked line comes back as result 12. */
    public void openAttachments(Activity activity, ExpenseLine line, ArrayList<PaymentOption> currencyList, int notLinkedCount, boolean sendBack, boolean canLink) {
        Intent intent = new Intent(activity, UnlinkedAttachmentsActivity.class);
        intent.putExtra("expLine", line);
        intent.putExtra("currencyList", currencyList);
        intent.putExtra("notlinkedCount", notLinkedCount);
        intent.putExtra("sendBack", sendBack);
        intent.putExtra("canLink", canLink);
        ActivityUtils.beforeStart(activity);
        if (sendBack) activity.startActivityForResult(intent, 12);
        else activity.startActivity(intent);
    }

    public void openGlobalSearch(Activity activity, int notLinkedCount, ArrayList<PaymentOption> currencyList) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("notlinkedCount", notLinkedCount);
        intent.putExtra("currencyList", currencyList);
        ActivityUtils.beforeStart(activity);
        activity.startActivity(intent);
    }

    public void openSettings(Activity activity, ExpenseUserData userData) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra("ExpenseModel", userData);
        ActivityUtils.beforeStart(activity);
        activity.startActivity(intent);
    }
}
