/*
 * Serializable Gson model of the label texts for an expense list header: each field takes a string
 * from one JSON key beginning with lbl_, covering payment method, amount, currency, description,
 * exchange rate, ledger account, quantity, total, travel number, cost type and a
 * mark-invoice-lines message. All labels default to empty strings, and each getter and setter
 * reads or writes exactly one field.
 */
package app.expense.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class ExpenseLabels implements Serializable {
    @SerializedName("lbl_MarkInv_lines_msg") public String markInvLinesMsg = "";
    /**
     * Gson matches this key character for character, so its spelling must stay as written even
     * though the field name reads differently.
     */
    @SerializedName("lbl_PaymentMehod") public String paymentMethod   = "";
    @SerializedName("lbl_amount") public String amount          = "";
    @SerializedName("lbl_curr") public String currency        = "";
    @SerializedName("lbl_desc") public String description     = "";
    @SerializedName("lbl_exRate") public String exchangeRate   = "";
    @SerializedName("lbl_ledger_acc") public String ledgerAcc       = "";
    @SerializedName("lbl_qty") public String quantity        = "";
    @SerializedName("lbl_totalAmt") public String totalAmount    = "";
    @SerializedName("lbl_travel_no") public String travelNo        = "";
    @SerializedName("lbl_typecost") public String typeCost        = "";

    public final String getMarkInvLinesMsg() {
        return this.markInvLinesMsg;
    }

    public final String getPaymentMethod() {
        return this.paymentMethod;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getExchangeRate() {
        return this.exchangeRate;
    }

    public final String getLedgerAcc() {
        return this.ledgerAcc;
    }

    public final String getQuantity() {
        return this.quantity;
    }

    public final String getTotalAmount() {
        return this.totalAmount;
    }

    public final String getTravelNo() {
        return this.travelNo;
    }

    public final String getTypeCost() {
        return this.typeCost;
    }

    /**
     * Setters store the argument as given, so passing null replaces the empty default with null
     * and the matching getter then returns null.
     */
    public final void setMarkInvLinesMsg(String text) {
        markInvLinesMsg = text;
    }

    public final void setPaymentMethod(String text) {
        paymentMethod = text;
    }

    public final void setAmount(String text) {
        amount = text;
    }

    public final void setCurrency(String text) {
        currency = text;
    }

    public final void setDescription(String text) {
        description = text;
    }

    public final void setExchangeRate(String text) {
        exchangeRate = text;
    }

    public final void setLedgerAcc(String text) {
        ledgerAcc = text;
    }

    public final void setQuantity(String text) {
        quantity = text;
    }

    public final void setTotalAmount(String text) {
        totalAmount = text;
    }

    public final void setTravelNo(String text) {
        travelNo = text;
    }

    public final void setTypeCost(String text) {
        typeCost = text;
    }
}
