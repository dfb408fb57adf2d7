/*
 * Serializable Gson model of one expense form's setup: PaymentOption lists for company cards,
 * payment methods, transaction cards, line marking and travel, the dimension headers, expense
 * lines and expense types, the header labels, and boolean switches such as hiding the expense type
 * or showing ledger, quantity and travel. Every list and the label object start non-null and
 * empty, so an instance whose JSON lacks one of these keys still yields an empty collection or
 * empty labels. Getters hand out the stored objects themselves and setters store the passed
 * reference, so edits through either are shared with this config.
 */
package app.expense.model;

import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public final class ExpenseFormConfig implements Serializable {
    /**
     * JSON keys here mix capitalised, camel-case and underscored forms; each annotation string
     * must match incoming data exactly, while the Java field names can change freely.
     */
    @SerializedName("CompanyCards") public ArrayList<PaymentOption> companyCards     = new ArrayList<>();
    @SerializedName("paymentMethods") public ArrayList<PaymentOption> paymentMethods    = new ArrayList<>();
    @SerializedName("TransCardsData") public ArrayList<PaymentOption> transCardsData    = new ArrayList<>();
    @SerializedName("DimModel") public ArrayList<DimensionHeader>  dimModel           = new ArrayList<>();
    /**
     * The editor's lines: the requested line and its split lines.
     */
    @SerializedName("ExpLines") public ArrayList<ExpenseLine>       expLines           = new ArrayList<>();
    /**
     * Starts as an ExpenseLabels with every label empty, so reading a label gives an empty string
     * instead of failing on a null label object.
     */
    @SerializedName("ExpListHeader") public ExpenseLabels             expListHeader      = new ExpenseLabels();
    @SerializedName("ExpenseTypes") public ArrayList<ExpenseType>     expenseTypes       = new ArrayList<>();
    /**
     * The key HideExptype differs in case from the field hideExpType; only the key matters when
     * Gson reads JSON.
     */
    @SerializedName("HideExptype") public boolean                    hideExpType        = false;
    @SerializedName("LineMarkingList") public ArrayList<PaymentOption> lineMarkingList    = new ArrayList<>();
    @SerializedName("MarkInvoice") public boolean                    markInvoice        = false;
    @SerializedName("MarkInvoiceLine") public boolean                    markInvoiceLine    = false;
    @SerializedName("ShowLedger") public boolean                    showLedger         = false;
    @SerializedName("ShowQty") public boolean                    showQty            = false;
    @SerializedName("ShowTravel") public boolean                    showTravel         = false;
    @SerializedName("IsLedger_DimHdr_3n4_Combine_Allow") public boolean ledgerDimHdrCombineAllow = false;
    @SerializedName("TrvlList") public ArrayList<PaymentOption> trvlList           = new ArrayList<>();

    public final ArrayList<DimensionHeader> getDimModel() {
        return this.dimModel;
    }

    public final ArrayList<ExpenseLine> getExpLines() {
        return this.expLines;
    }

    public final ExpenseLabels getExpListHeader() {
        return this.expListHeader;
    }

    public final ArrayList<ExpenseType> getExpenseTypes() {
        return this.expenseTypes;
    }

    public final ArrayList<PaymentOption> getLineMarkingList() {
        return this.lineMarkingList;
    }

    public final ArrayList<PaymentOption> getCompanyCards() {
        return this.companyCards;
    }

    public final ArrayList<PaymentOption> getTransCardsData() {
        return this.transCardsData;
    }

    public final ArrayList<PaymentOption> getTrvlList() {
        return this.trvlList;
    }

    public final boolean isHideExpType() {
        return this.hideExpType;
    }

    public final boolean isMarkInvoiceLine() {
        return this.markInvoiceLine;
    }

    public final boolean isShowLedger() {
        return this.showLedger;
    }

    public final boolean isShowQty() {
        return this.showQty;
    }

    public final boolean isShowTravel() {
        return this.showTravel;
    }

    public final void setHideExpType(boolean hide) {
        hideExpType = hide;
    }

    public final void setLedgerDimHdrCombineAllow(boolean allow) {
        ledgerDimHdrCombineAllow = allow;
    }

    /**
     * Stores the argument as given; passing null makes getLineMarkingList return null instead of
     * an empty list.
     */
    public final void setLineMarkingList(ArrayList<PaymentOption> options) {
        lineMarkingList = options;
    }

    public final void setMarkInvoice(boolean mark) {
        markInvoice = mark;
    }

    public final void setMarkInvoiceLine(boolean mark) {
        markInvoiceLine = mark;
    }

    public final void setPaymentMethods(ArrayList<PaymentOption> options) {
        paymentMethods = options;
    }

    public final void setShowLedger(boolean show) {
        showLedger = show;
    }

    public final void setShowQty(boolean show) {
        showQty = show;
    }

    public final void setShowTravel(boolean show) {
        showTravel = show;
    }

    public final void setTrvlList(ArrayList<PaymentOption> options) {
        trvlList = options;
    }


}
