/*
 * Shows the detail screen for a single invoice from two models passed as serialized arguments.
 * onCreateView() deserializes an ExpenseLine and an InvoiceDetail, looks up every view and wires
 * the notes icon to a message dialog. onResume() fills all the views from those two models and
 * picks the type icon from documentModel.status, expenseLine.isReadyToSubmit, the payment method
 * and partialStatus. A status of 12 also shows the notes icon and stores the line's notes in
 * rejectionNote, which that icon's click displays.
 */
package app.invoicedetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.expense2.ExpenseLine;
import app.notice.InvoiceDetail;
import state.AppState;

import dk.garnonor.expense.R;

import expense.ui.DialogManager2;

/**
 * Shows one invoice's fields from the "expLine" and "docFrameModelData" values read in onCreateView().
 */
public class InvoiceDetailFragment extends Fragment {

    /**
     * Set once in onCreateView() from the arguments and read on every onResume().
     */
    public ExpenseLine expenseLine;
    public InvoiceDetail documentModel;

    public ImageView typeIcon;
    public TextView vendorNameView;
    public TextView totalAmountView;
    public TextView statusView;
    public TextView invoiceNoView;
    public TextView ownerNameView;
    public TextView vendorAccNoView;
    public TextView totalView;
    public TextView navidocNoView;
    public TextView docDateView;
    public TextView dueDateView;
    public TextView typeView;
    public TextView subtypeView;
    public TextView releasedView;
    public TextView postedView;
    public TextView approvedView;
    public TextView distributionView;

    public ImageView awaitNotesIcon;
    public TextView postingTypeView;
    /**
     * Assigned only in onResume() when documentModel.status is 12. Otherwise it keeps its previous
     * value, which starts as null.
     */
    public String rejectionNote;

    @Override
    public final void onResume() {
        super.onResume();
        // The numeric status and the creditor are joined without a space, so status 12 with
        // creditor C gives "12(C)".
        vendorNameView.setText(documentModel.status +"("+documentModel.creditor+")");
        // The header total uses the app-wide currency from AppState, while totalView further down
        // uses expenseLine.getCurrency().
        totalAmountView.setText(documentModel.invoiceTotal+" "+ AppState.getCurrency());
        // Both views are hidden first and shown only below, so calling onResume() again resets them.
        awaitNotesIcon.setVisibility(View.GONE);
        postingTypeView.setVisibility(View.GONE);
        // Three icon families come out of this branch. Status other than 12 with a line ready to
        // submit gives blue when partialStatus is 3 and green otherwise. Status 12 gives the
        // reject icon, and every other case gives pink. Within a family, "sal" and "cmp" pick
        // salary and credit card art, and any other method picks the generic expense art.
        if(documentModel.status != 12 && expenseLine.isReadyToSubmit){
            // getPaymentMethod() must not return null, since equalsIgnoreCase is called on its
            // result; the match ignores case, so "SAL" also matches.
            if(expenseLine.getPaymentMethod().equalsIgnoreCase("sal") ){
                // For example, method "SAL" with partialStatus 3 ends at salary_blue, and the same
                // line with partialStatus 2 ends at salary_green.
                if(expenseLine.partialStatus == 3) {
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.salary_blue));
                }else{
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.salary_green));
                }
            }else if(expenseLine.getPaymentMethod().equalsIgnoreCase("cmp")){
                if(expenseLine.partialStatus == 3) {
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.credit_card_blue));
                }else{
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.credit_card_green));
                }
            }else{
                if(expenseLine.partialStatus == 3) {
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.expense_blue));
                }else{
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.green_exp_icon_svg));
                }
            }
        }else{
            // This is reached when status is 12 or isReadyToSubmit is false. Status 12 takes
            // precedence, so it shows the reject icon whatever isReadyToSubmit holds.
            if(documentModel.status == 12) {
                awaitNotesIcon.setVisibility(View.VISIBLE);
                 rejectionNote = expenseLine.attNotesString;
               typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.reject_icon));
            }else{
                if(expenseLine.getPaymentMethod().equalsIgnoreCase("sal") ){
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.salary_pink));
                }else if(expenseLine.getPaymentMethod().equalsIgnoreCase("cmp")){
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.credit_card_pink));
                }else {
                    typeIcon.setImageDrawable(getActivity().getDrawable(dk.garnonor.expense.R.drawable.pink_exp_icon_svg));
                }
            }
        }

        // showPostLabel must be non-null. A label made only of whitespace counts as empty and
        // leaves the posting view hidden, while a shown label keeps its original untrimmed text
        // inside the parentheses.
        if(!documentModel.showPostLabel.trim().isEmpty()) {
            postingTypeView.setVisibility(View.VISIBLE);
            postingTypeView.setText(getString(dk.garnonor.expense.R.string.ledger) + " (" + documentModel.showPostLabel + ")");
        }

        statusView.setText(documentModel.invoiceStatus);
        invoiceNoView.setText(documentModel.invoiceNumber);
        ownerNameView.setText(documentModel.owner);
        vendorAccNoView.setText(documentModel.creditorAccountNumber);
        totalView.setText(documentModel.invoiceTotal +" "+expenseLine.getCurrency());
        // The document number gets a leading "#", so number 500 is shown as "#500".
        navidocNoView.setText("#"+documentModel.number);
        docDateView.setText(documentModel.postingDate);
        dueDateView.setText(documentModel.dueDate);
        typeView.setText(documentModel.type);
        subtypeView.setText(documentModel.subType);
        releasedView.setText(documentModel.releaser);
        postedView.setText(documentModel.postedBy);
        approvedView.setText(documentModel.approver);
        distributionView.setText(documentModel.distribution);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.invoice_detail_fragment,container,false);
        // Both keys are required, because onResume() dereferences both fields without null checks.
        expenseLine = (ExpenseLine) getArguments().getSerializable("expLine");
        documentModel = (InvoiceDetail) getArguments().getSerializable("docFrameModelData");

        // Each lookup is cast without a check, so the layout must declare every id with the
        // matching view type.
        typeIcon = (ImageView) viewRoot.findViewById(R.id.invoice_type_icon);
        vendorNameView = (TextView) viewRoot.findViewById(R.id.vendor_name_item);
        totalAmountView = (TextView) viewRoot.findViewById(R.id.total_amount_item);

        statusView = (TextView) viewRoot.findViewById(R.id.status_value);
        invoiceNoView = (TextView) viewRoot.findViewById(R.id.invoice_no_value);
        ownerNameView = (TextView) viewRoot.findViewById(R.id.owner_name_value);
        vendorAccNoView = (TextView) viewRoot.findViewById(R.id.vendor_accno_value);
        totalView = (TextView) viewRoot.findViewById(R.id.total_value);
        navidocNoView = (TextView) viewRoot.findViewById(R.id.navidoc_no_value);
        docDateView = (TextView) viewRoot.findViewById(R.id.doc_date_value);
        dueDateView = (TextView) viewRoot.findViewById(R.id.doc_due_date_value);
        typeView = (TextView) viewRoot.findViewById(R.id.type_value);
        subtypeView = (TextView) viewRoot.findViewById(R.id.subtype_value);

        releasedView = (TextView) viewRoot.findViewById(R.id.released_value);
        postedView = (TextView) viewRoot.findViewById(R.id.posted_value);
        approvedView = (TextView) viewRoot.findViewById(R.id.approved_value);
        distributionView = (TextView) viewRoot.findViewById(R.id.distribution_value);
        awaitNotesIcon = (ImageView) viewRoot.findViewById(R.id.await_notes);
        postingTypeView = (TextView) viewRoot.findViewById(R.id.posting_type);


        // rejectionNote is read at click time, so the dialog shows the value set by the latest onResume()
        // call.
        awaitNotesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager2.getInstance().showMessage(getActivity(),rejectionNote);

            }
        });



        return viewRoot;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
