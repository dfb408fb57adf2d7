package app.expense.model;

import app.expense2.PaymentOption;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonField;

/**
 * Server-driven form setup: option lists, dimension headers, labels, and visibility flags. Every
 * list starts empty, never null.
 */
public final class ExpenseFormConfig implements Serializable {
    @JsonField("CompanyCards") public ArrayList<PaymentOption> companyCards     = new ArrayList<>();
    @JsonField("paymentMethods") public ArrayList<PaymentOption> paymentMethods    = new ArrayList<>();
    @JsonField("TransCardsData") public ArrayList<PaymentOption> transCardsData    = new ArrayList<>();
    @JsonField("DimModel") public ArrayList<DimensionHeader>  dimModel           = new ArrayList<>();
    /**
     * expLines is a raw ArrayList, so its element type is not checked at compile time and casts
     * are the caller's responsibility.
     */
    @JsonField("ExpLines") public ArrayList                    expLines           = new ArrayList<>();
    /**
     * Starts with an ExpenseLabels whose captions are all empty strings, so labels are never null
     * before parsing.
     */
    @JsonField("ExpListHeader") public ExpenseLabels             expListHeader      = new ExpenseLabels();
    @JsonField("ExpenseTypes") public ArrayList<ExpenseType>     expenseTypes       = new ArrayList<>();
    @JsonField("HideExptype") public boolean                    hideExpType        = false;
    @JsonField("LineMarkingList") public ArrayList<PaymentOption> lineMarkingList    = new ArrayList<>();
    @JsonField("MarkInvoice") public boolean                    markInvoice        = false;
    @JsonField("MarkInvoiceLine") public boolean                    markInvoiceLine    = false;
    @JsonField("ShowLedger") public boolean                    showLedger         = false;
    @JsonField("ShowQty") public boolean                    showQty            = false;
    @JsonField("ShowTravel") public boolean                    showTravel         = false;
    /**
     * Key must match the server string exactly, including "3n4"; the setter exists, but no getter
     * does.
     */
    @JsonField("IsLedger_DimHdr_3n4_Combine_Allow") public boolean ledgerDimHdrCombineAllow = false;
    @JsonField("TrvlList") public ArrayList<PaymentOption> trvlList           = new ArrayList<>();

    /**
     * Getters return the live lists, so callers who change them change this configuration too.
     */
    public final ArrayList<DimensionHeader> getDimModel() {
        return this.dimModel;
    }

    public final ArrayList getExpLines() {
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
     * These setters store the given list itself without copying, and they can make a field null.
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
