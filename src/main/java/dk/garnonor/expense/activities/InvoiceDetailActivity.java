/*
 * Shows the invoice detail for one expense line. onCreate reads the line, the currency list and
 * the not-linked count from the launching intent, fills the header and sets up the buttons, then
 * asks for the invoice detail when the device is online. responseListener takes both that reply
 * and the reply to a delete request: a detail reply builds the pager adapter and tab dots, and
 * reply code 117 shows an alert that closes the screen. clickListener opens the document viewer or
 * the expense form, or starts the delete dialog. A returned result with "On Data Sent" set to true
 * also closes the screen.
 */
package dk.garnonor.expense.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import adapters.InvoiceDetailAdapter;
import api.ApiService;
import callbacks.ActivityCallback;
import connectivity.ConnectivityChecker;
import app.notice.InvoiceDetail;
import expense.ui.DialogManager;
import expense.ui.DialogManager2;
import dk.garnonor.expense.R;
import expense.ui.DialogManager2.ResultCallback;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import navigation.ExpenseNavigator;
import results.DialogResultCallback;
import state.AppState;
import app.expense.ui.BaseActivity;
import app.expense.ui.PageChangeCallback;
import ui.TabConfigurationStrategy;
import app.expense.AppUtils;
import app.expense.LoadingDialog;

import java.util.ArrayList;

public class InvoiceDetailActivity extends BaseActivity {

    public ImageView backButton, loadDocButton, loadLedgerButton, submitButton, deleteImageButton;
    public TextView companyName;
    public TabLayout tabLayout;
    public ViewPager2 invoiceDetailsPager;
    public InvoiceDetailAdapter detailsAdapter;
    /**
     * Read from the "expLine" extra; onCreate dereferences it right away, so the launching intent
     * must supply it.
     */
    public ExpenseLine expenseLine;
    /**
     * Stays null until the invoice detail reply arrives, so tapping load_doc before then passes
     * null to the navigator.
     */
    public InvoiceDetail docFrameModel = null;
    public ArrayList<PaymentOption> currencyList;
    /**
     * Falls back to 0 when the "notlinkedCount" extra is missing; it is only passed on to the
     * screens this one opens.
     */
    public int notLinkedCount;
    public String pendingDeleteId = null;
    /**
     * Set in onCreate and used as the Context by both listeners, onDestroy and onResume.
     */
    public InvoiceDetailActivity activity = null;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getIntent().getExtras() != null) {
            // getSerializableExtra returns null when "expLine" is absent, even if other extras
            // exist.
            expenseLine = (ExpenseLine) getIntent().getSerializableExtra("expLine");
        }

        if (getIntent().hasExtra("currencyList")) {
            currencyList = (ArrayList<PaymentOption>) getIntent().getSerializableExtra("currencyList");
        }

        notLinkedCount = getIntent().getIntExtra("notlinkedCount",0);


        activity = InvoiceDetailActivity.this;
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        backButton = (ImageView) findViewById(R.id.back_button);
        companyName = (TextView) findViewById(R.id.company_name);
        companyName.setText(AppState.companyName);

        TextView userName = (TextView) findViewById(R.id.user_name);
        userName.setText(AppState.currentUser.text);

        TextView invoiceTotal = (TextView) findViewById(R.id.invoice_total);
        // The header total comes from the expense line, while the currency is taken from AppState
        // and not from the line.
        invoiceTotal.setText(expenseLine.getTotal());

        TextView currencyInvoice = (TextView) findViewById(R.id.currency_invoice);
        currencyInvoice.setText(AppState.getCurrency());
        loadDocButton = (ImageView) findViewById(R.id.load_doc);
        loadLedgerButton = (ImageView) findViewById(R.id.load_ledger);
        deleteImageButton = (ImageView) findViewById(R.id.image_delete);

        submitButton = (ImageView) findViewById(R.id.submit);
        // Only a line with partial status 12 gets submit and delete shown. Other lines mark the
        // ledger button as selected and leave submit and delete as the layout sets them.
        if (expenseLine.getPartialStatus() == 12) {
            submitButton.setVisibility(View.VISIBLE);
            deleteImageButton.setVisibility(View.VISIBLE);
        } else {
            loadLedgerButton.setSelected(true);
        }
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        loadDocButton.setOnClickListener(clickListener);
        loadLedgerButton.setOnClickListener(clickListener);
        deleteImageButton.setOnClickListener(clickListener);
        invoiceDetailsPager = (ViewPager2) findViewById(R.id.invoice_details_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.table_dots);

        // Keeps up to two pages on each side of the current one built, so swiping does not rebuild
        // them.
        invoiceDetailsPager.setOffscreenPageLimit(2);
        invoiceDetailsPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        invoiceDetailsPager.registerOnPageChangeCallback(new PageChangeCallback());
        // When offline no request is sent, so the pager stays empty and docFrameModel stays null.
        if (ConnectivityChecker.getInstance(activity).isConnected()) {
            ApiService.getInvoiceDetail(activity, responseListener, expenseLine.getInvId());
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // hasExtra is checked first so the later get does not return null; the value is
            // unboxed as a boolean.
            if (data != null && data.hasExtra("On Data Sent")) {
                if ((boolean) data.getExtras().get("On Data Sent")) {
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }



    @Override
    public final void onDestroy() {
        // Dismisses any loading dialog tied to this activity, such as the one shown before the
        // delete post.
        LoadingDialog.dismissFor(activity);

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registers this screen in both static fields each time it returns to the foreground.
        AppUtils.currentActivity=AppUtils.fallbackActivity = activity;
    }

    /**
     * Messages are matched ignoring case; objects carries the payload, or the error text for
     * "OnFailure".
     */
    public final ResultCallback responseListener = new ResultCallback() {
        @Override
        public void onEvent(String msg,Object... objects ) {
            if (0 == msg.compareToIgnoreCase("OnSuccess")) {
                if (objects[0] instanceof InvoiceDetail) {
                    docFrameModel = (InvoiceDetail) objects[0];
                    // The adapter is built only once. A later success updates docFrameModel but
                    // keeps the adapter built from the first model.
                    if (detailsAdapter == null)
                        detailsAdapter = new InvoiceDetailAdapter(activity, expenseLine, docFrameModel);
                    invoiceDetailsPager.setAdapter(detailsAdapter);
                    invoiceDetailsPager.setUserInputEnabled(true);
                    // A new mediator is attached on every success to link the tab dots to the
                    // pager pages.
                    TabLayoutMediator tab = new TabLayoutMediator(tabLayout, invoiceDetailsPager, new TabConfigurationStrategy());
                    tab.attach();
                    // Once the detail arrives, the project name replaces the company name set in
                    // onCreate.
                    companyName.setText(docFrameModel.getProjectName());
                }
            }
            if (0 == msg.compareToIgnoreCase("On Data Sent")) {
                String message ="";
                if (objects.length >1){
                    // The optional second object is the alert text; without it the alert shows an
                    // empty message.
                    message = (String)objects[1];
                }
                // objects[0] is the reply code passed with the post. Only 117 opens the alert;
                // choosing yes finishes this screen, and no does nothing.
                if((int)objects[0] ==  117) {
                    DialogManager2.getInstance().showAlert(activity, message, (int) objects[0], (int) objects[0],true,  new DialogResultCallback() {
                        @Override
                        public void yesEvent(@Nullable Object data) {
                            finish();
                        }

                        @Override
                        public void noEvent() {

                        }
                    });
                }
            } else if (0 == msg.compareToIgnoreCase("OnFailure")) {
                // With more than one object the first is shown in an error dialog; a lone object
                // is shown as a toast.
                if (objects.length > 1) {
                    DialogManager.getInstance().showDialog(activity, getResources().getString(R.string.error), (String) objects[0], getResources().getString(R.string.ok), "", null);
                } else {
                    AppUtils.showToastInActivity(activity, (String) objects[0]);
                }
            }
        }
    };
   public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back_button) {
                onBackPressed();
            } else if (view.getId() == R.id.load_doc) {
                ExpenseNavigator.getInstance().navigateToDocViewerActivity(activity,notLinkedCount,expenseLine,docFrameModel,currencyList);
            } else if (view.getId() == R.id.load_ledger ||  view.getId() == R.id.submit) {
                ExpenseNavigator.getInstance().openExpenseForm(activity, notLinkedCount, expenseLine, currencyList,true);
            } else if (view.getId() == R.id.image_delete) {
                DialogManager2.getInstance().showEditDialog(activity, getString(R.string.delete_key), getString(R.string.reason), expenseLine, pendingDeleteId, new ActivityCallback() {
                    @Override
                    public void finishActivity(Intent intent) {
                        // The reason typed in the dialog goes with the delete of the rejected
                        // line; the reply 117 shows the alert that closes this screen.
                        ApiService.prepare(responseListener, expenseLine.invId);
                        ApiService.request.addProperty("InvLineId", expenseLine.id);
                        ApiService.request.addProperty("Reason", intent.getStringExtra("reason"));
                        LoadingDialog.showLoading(activity);
                        // The 117 given here comes back as objects[0] with "On Data Sent", which
                        // is the code responseListener checks.
                        ApiService.with(responseListener).post(9, ApiService.request, 117);


                    }
                });
            }
        }
    };



}
