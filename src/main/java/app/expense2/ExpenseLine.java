/*
 * Models one expense line as Gson maps it from JSON: ids, attachment ids, cost type, payment
 * method, currency, amount and total text, flags for submission, invoicing and master or sub-line
 * roles, plus dimension defaults and an ExpenseType. Most accessors read or write a single field.
 * getCurrency, getPayMethodStr, getPaymentMethod and getTotal return a fallback when the stored
 * text is empty, drawing on Preferences, an Android string resource, a fixed literal and
 * NumberFormatHelper respectively. Date ordering comes from the shared DateComparator in
 * ComparatorHolder, while compareTo imposes no order.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import expense.ui.NumberFormatHelper;

import dk.garnonor.expense.R;

import java.io.Serializable;
import java.util.ArrayList;

import app.expense.AppUtils;
import app.expense.Preferences;
import app.expense.model.ExpenseType;
import app.expense.model.SuggestionItem;

/**
 * Individual expense entry model.
 */
public final class ExpenseLine implements Serializable, Comparable {
	/** Shared DateComparator instance. */
    public static final class ComparatorHolder {
        /**
         * The nested holder class means the comparator is created when ComparatorHolder is first
         * used, not when ExpenseLine loads. Every caller shares this one static instance.
         */
        public static final DateComparator dateComparator = new DateComparator();
    }

    /**
     * Field names follow their JSON keys; the key spellings must stay exactly as written for the
     * mapping to match.
     */
    @SerializedName(value = "AttachmendId")
    public int firstAttachmentId = 0;

    /**
     * AttachmendId and AttachmendId2 feed firstAttachmentId and secondAttachmentId, written by
     * setAttachmentId and setAttachmentId2 respectively.
     */
    @SerializedName(value = "AttachmendId2")
    public int secondAttachmentId = 0;

    @SerializedName(value = "Costtype")
    public String costType = "";

    @SerializedName(value = "CosttypeStr")
    public String costTypeStr = "";

    /**
     * Starts as an empty list, and getDimDefaults returns this same list object, so changes made
     * through the getter alter the line itself.
     */
    @SerializedName(value = "DimDefaults")
    public ArrayList<SuggestionItem> dimDefaults = new ArrayList<>();

    @SerializedName(value = "ExchangeRate")
    public String exchangeRate = "";

    @SerializedName(value = "NAvidOCDoCNo")
    public int navOcDocNo = 0;

    @SerializedName(value = "InvId")
    public int invId = 0;

    /**
     * The JSON key ExpID maps to the field id, which getExpId and setExpId read and write.
     */
    @SerializedName(value = "ExpID")
    public int id = 0;

    @SerializedName(value = "ExpPayMethodId")
    public int expPayMethodId = 0;

    @SerializedName(value = "ExpPayMethodStr")
    public String expPayMethodStr = "";

    /**
     * Defaults to 1, unlike every other int field here, which starts at 0.
     */
    @SerializedName(value = "ExpPayTypeId")
    public int expPayTypeId = 1;

    @SerializedName(value = "ISEuroCardLine")
    public boolean isEuroCardLine = false;

    @SerializedName(value = "ISReadytoSubmit")
    public boolean isReadyToSubmit = false;

    @SerializedName(value = "ISTransational")
    public boolean isTransactional = false;

    @SerializedName(value = "LedgerAcc")
    public String ledgerAcc = "";

    @SerializedName(value = "LineNots")
    public String lineNotes = "";

    /**
     * The only String field that starts as null, so getAttNotes can return null until setAttNotes
     * or the JSON supplies text.
     */
    @SerializedName(value = "AttNotesString")
    public String attNotesString = null;

    @SerializedName(value = "MarkInvoice")
    public boolean markInvoice = false;

    @SerializedName(value = "MarkInvoiceValue")
    public int markInvoiceValue = 0;

    @SerializedName(value = "OwnKm")
    public String ownKm = "";

    @SerializedName(value = "PaymentMethod")
    public String paymentMethod = "";

    @SerializedName(value = "PayMethodStr")
    public String payMethodStr = "";

    @SerializedName(value = "PartialStatus")
    public int partialStatus = 0;

    @SerializedName(value = "Qty")
    public String qty = "";

    @SerializedName(value = "TravelId")
    public int travelId = 0;

    @SerializedName(value = "amount")
    public String amount = "";

    /**
     * Starts as "DKK", so getCurrency reaches the Preferences fallback only after this is set to
     * empty text.
     */
    @SerializedName(value = "currency")
    public String currency = "DKK";

    @SerializedName(value = "date")
    public String date = "";

    @SerializedName(value = "description")
    public String description = "";

    /**
     * total and totalValue are independent: setTotal never touches totalValue, and setTotalValue
     * never touches total.
     */
    @SerializedName(value = "total")
    public String total = "";

    @SerializedName(value = "totalvalue")
    public float totalValue = 0f;

    @SerializedName(value = "selected")
    public boolean selected = false;

    @SerializedName(value = "MasterID")
    public int masterId = 0;

    @SerializedName(value = "IsMaster")
    public boolean isMaster = false;

    @SerializedName(value = "IsSubLine")
    public boolean isSubLine = false;

    /**
     * Starts null; no accessor here reads or writes it, so it changes only through the public
     * field or the JSON mapping.
     */
    @SerializedName(value = "expenseType")
    public ExpenseType expenseType = null;

    public final void setAmount(String value) {
        amount = value;
    }

    public final void setAttachmentId(int value) {
        firstAttachmentId = value;
    }

    public final void setAttachmentId2(int value) {
        secondAttachmentId = value;
    }

    public final String getAttNotes() {
        return attNotesString;
    }

    public final void setAttNotes(String value) {
        attNotesString = value;
    }

    public final String getCostType() {
        return costType;
    }

    public final void setCostType(String value) {
        costType = value;
    }

    public final void setCostTypeStr(String value) {
        costTypeStr = value;
    }

    public final String getCurrency() {
        // For example, with currency "" and a Preferences currency of "EUR", this returns "EUR";
        // with "DKK" stored, it returns "DKK" without consulting Preferences.
        return currency.isEmpty() ? Preferences.getInstance().getCurrency() : currency;
    }

    public final void setCurrency(String value) {
        currency = value;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String value) {
        date = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final ArrayList<SuggestionItem> getDimDefaults() {
        return dimDefaults;
    }

    public final void setExchangeRate(String value) {
        exchangeRate = value;
    }

    public final int getExpId() {
        return id;
    }

    public final void setExpId(int value) {
        id = value;
    }

    public final int getExpPayMethodId() {
        return expPayMethodId;
    }

    public final void setExpPayMethodId(int value) {
        expPayMethodId = value;
    }

    public final String getExpPayMethodStr() {
        return expPayMethodStr;
    }

    public final void setExpPayMethodStr(String value) {
        expPayMethodStr = value;
    }

    public final void setExpPayTypeId(int value) {
        expPayTypeId = value;
    }

    public final boolean isEuroCardLine() {
        return isEuroCardLine;
    }

    public final void setEuroCardLine(boolean value) {
        isEuroCardLine = value;
    }

    public final void setInvId(int value) {
        invId = value;
    }

    public final void setNavOcDocNo(int value) {
        navOcDocNo = value;
    }

    public final void setReadyToSubmit(boolean value) {
        isReadyToSubmit = value;
    }

    public final void setTransactional(boolean value) {
        isTransactional = value;
    }

    public final String getLedgerAcc() {
        return ledgerAcc;
    }

    public final void setLedgerAcc(String value) {
        ledgerAcc = value;
    }

    public final String getLineNotes() {
        return lineNotes;
    }

    public final void setLineNotes(String value) {
        lineNotes = value;
    }

    public final void setMarkInvoice(boolean value) {
        markInvoice = value;
    }

    public final int getMarkInvoiceValue() {
        return markInvoiceValue;
    }

    public final void setMarkInvoiceValue(int value) {
        markInvoiceValue = value;
    }

    public final void setOwnKm(String value) {
        ownKm = value;
    }

    public final String getPayMethodStr() {
        // Falls back to R.string.emp through AppUtils.fallbackActivity, so an empty payMethodStr
        // needs that activity to be set when this runs.
        return payMethodStr.isEmpty() ? AppUtils.fallbackActivity.getString(R.string.emp) : payMethodStr;
    }

    public final void setPayMethodStr(String value) {
        payMethodStr = value;
    }

    public final String getPaymentMethod() {
        // Returns the literal "emp" when empty, while getPayMethodStr draws on a string resource,
        // so the two fallbacks come from different sources.
        return paymentMethod.isEmpty() ? "emp" : paymentMethod;
    }

    public final void setPaymentMethod(String value) {
        paymentMethod = value;
    }

    public final int getPartialStatus() {
        return partialStatus;
    }

    public final void setPartialStatus(int value) {
        partialStatus = value;
    }

    public final void setQty(String value) {
        qty = value;
    }

    public final int getTravelId() {
        return travelId;
    }
    
    public final void setTravelId(int value) {
        travelId = value;
    }

    /**
     * Empty total falls back to zero in the decimal style of usesDecimalComma(): "0,00" when it is
     * true, "0.00" otherwise.
     */
    public final String getTotal() {
        return total.isEmpty() ? (NumberFormatHelper.usesDecimalComma() ? "0,00" : "0.00") : total;
    }

    public final void setTotal(String value) {
        total = value;
    }

    public final void setTotalValue(float value) {
        totalValue = value;
    }

    public final void setMasterId(int value) {
        masterId = value;
    }

    public final boolean isMaster() {
        return isMaster;
    }

    /**
     * isMaster and isSubLine are independent flags; setting one never clears the other.
     */
    public final void setMaster(boolean value) {
        isMaster = value;
    }

    public final boolean isSubLine() {
        return isSubLine;
    }

    public final void setSubLine(boolean value) {
        isSubLine = value;
    }
    
    @Override
    public final int compareTo(Object obj) {
        // The cast throws ClassCastException for any non-ExpenseLine argument. Every ExpenseLine
        // then compares as 0, so natural ordering treats all lines as equal; date order is
        // available from ComparatorHolder.dateComparator.
        var other = (ExpenseLine) obj;
        return 0;
    }

    public final int getInvId() {
        return invId;
    }
}
