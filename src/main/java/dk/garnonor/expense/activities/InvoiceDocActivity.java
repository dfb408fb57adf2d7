/*
 * Shows the documents attached to an invoice, read-only, in a horizontal pager. onCreate reads the
 * expense line, the invoice detail model, the currency list and the not-linked count from the
 * intent, then fills the header from them. When the device is online it asks for the document
 * frames. responseListener puts the returned attachments into an AttachmentAdapter with the check
 * box and delete button hidden. The ledger button opens the expense form, and a result with "On
 * Data Sent" set to true closes the screen.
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

import androidx.viewpager2.widget.ViewPager2;

import dk.garnonor.expense.R;

import expense.detail.AttachmentAdapter;
import api.ApiService;
import app.expense.model.Attachment;
import connectivity.ConnectivityChecker;
import app.notice.InvoiceDetail;
import expense.ui.DialogManager;
import expense.ui.DialogManager2.ResultCallback;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import navigation.ExpenseNavigator;
import state.AppState;
import app.expense.ui.BaseActivity;
import app.expense.ui.PageChangeCallback;
import app.expense.AppUtils;
import app.expense.LoadingDialog;

import java.util.ArrayList;

public class InvoiceDocActivity extends BaseActivity {
    public ViewPager2 docPager;
    public ProgressBar progressBar;

    /**
     * Read from the "docFrameModelData" extra; onCreate reads the invoice amount from it, so the
     * intent must supply it.
     */
    public InvoiceDetail docFrameModel;
    /**
     * Null until the document reply arrives; a newly created activity always starts with it null,
     * so onCreate requests the documents whenever online.
     */
    public ArrayList<Attachment> documents = null;
    public AttachmentAdapter pagerAdapter;
    public ExpenseLine expenseLine;
    public ArrayList<PaymentOption> currencyList;
    /**
     * Falls back to 0 when the "notlinkedCount" extra is missing and is only passed to the expense
     * form.
     */
    public int notLinkedCount = 0;
    public InvoiceDocActivity activity = null;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_doc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Getting the passed intent data
        if (getIntent().getExtras() != null) {
            expenseLine = (ExpenseLine) getIntent().getSerializableExtra("expLine");
        }

        if (getIntent().getExtras() != null) {
            docFrameModel = (InvoiceDetail) getIntent().getSerializableExtra("docFrameModelData");
        }

        if (getIntent().hasExtra("currencyList")) {
            currencyList = (ArrayList<PaymentOption>) getIntent().getSerializableExtra("currencyList");
        }
        notLinkedCount = getIntent().getIntExtra("notlinkedCount",0);
        activity = InvoiceDocActivity.this;
        // Passed to the document request and hidden again in onDestroy.
        progressBar = (ProgressBar) findViewById(R.id.progress_circular);


        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(clickListener);

        TextView companyName = (TextView) findViewById(R.id.company_name);
        companyName.setText(AppState.companyName);

        TextView userName = (TextView) findViewById(R.id.user_name);
        userName.setText(AppState.currentUser.text);

        TextView invoiceTotal = (TextView) findViewById(R.id.invoice_total);
        // Unlike the detail screen, the total comes from the invoice detail model and the currency
        // from the expense line.
        invoiceTotal.setText(docFrameModel.getInvoiceAmount());

        TextView currencyInvoice = (TextView) findViewById(R.id.currency_invoice);
        currencyInvoice.setText(expenseLine.getCurrency());


        ImageView loadLedgerButton = (ImageView) findViewById(R.id.load_ledger);
        loadLedgerButton.setOnClickListener(clickListener);


        docPager = findViewById(R.id.doc_viewpager);

        docPager.setOffscreenPageLimit(2);
        docPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        docPager.registerOnPageChangeCallback(new PageChangeCallback());
        if (null == documents) {
            if (ConnectivityChecker.getInstance(activity).isConnected()) {
                ApiService.getDocFrame(activity, responseListener, progressBar, expenseLine.getInvId());
            }
        }
    }

    public final ResultCallback responseListener = new ResultCallback() {
        @Override
        public void onEvent(String msg,Object... objects) {
            if (0 == msg.compareToIgnoreCase("OnSuccess")) {
                // objects[0] is cast unchecked to a list of attachments; a payload of another type
                // fails at the cast.
                documents = (ArrayList<Attachment>) objects[0];
                // The adapter is created once with null as its second argument; later replies
                // reuse it and only replace its attachments.
                if (pagerAdapter == null)
                    pagerAdapter = new AttachmentAdapter(activity, null);
                // There is no listener here, so the documents are only viewed: no link box and no
                // delete button.
                pagerAdapter.showCheckBox = false;
                pagerAdapter.showDeleteButton = false;
                pagerAdapter.setAttachments(documents);
                docPager.setAdapter(pagerAdapter);
                // Swiping stays enabled so the user can page through several documents.
                docPager.setUserInputEnabled(true);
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
                finish();
            } else if (view.getId() == R.id.load_ledger) {
                ExpenseNavigator.getInstance().openExpenseForm(activity, notLinkedCount, expenseLine, currencyList, true);
            }
        }
    };


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose "On Data Sent" extra is true closes the screen; other results
        // leave it open.
        if (resultCode == RESULT_OK) {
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
        LoadingDialog.dismissFor(activity);
        // progressBar is set in onCreate, so it is present here once onCreate has run past that
        // line.
        progressBar.setVisibility(View.GONE);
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
        AppUtils.currentActivity = AppUtils.fallbackActivity = activity;
    }
}
