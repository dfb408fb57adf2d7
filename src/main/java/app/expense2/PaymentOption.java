/*
 * Describes one selectable entry, which ExpenseUserData uses for both payment methods and
 * currencies. Each entry has an id, key and value text, a data value, a payment type and two
 * flags, each mapped from a JSON key.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents a supported payment option or currency.
 */
public final class PaymentOption implements Serializable {
    public final int getOptionId() {
        return optionId;
    }

    public final void setOptionId(int value) {
        optionId = value;
    }

    @SerializedName(value = "id") public int optionId = 0;
    @SerializedName(value = "Key") public String key = "";
    /**
     * Defaults to 2 rather than 0, so an entry that is never given a type keeps 2.
     */
    @SerializedName(value = "PaymentType") public int paymentType = 2;
    @SerializedName(value = "Val") public String value = "";
    @SerializedName(value = "DataVal") public String dataValue = "";
    @SerializedName(value = "creditCardTrans") public boolean creditCardTrans = false;
    @SerializedName(value = "ShowPaymentType") public boolean showPaymentType = false;

    public final String getKey() {
        return key;
    }

    public final void setKey(String value) {
        key = value;
    }

    public final int getPaymentType() {
        return paymentType;
    }

    public final void setPaymentType(int value) {
        paymentType = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * The parameter shadows the field, so this.value is required; without it the assignment would
     * rewrite only the parameter.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    public final boolean isCreditCardTrans() {
        return creditCardTrans;
    }

    public final void setCreditCardTrans(boolean value) {
        creditCardTrans = value;
    }

    public final void setDataValue(String value) {
        dataValue = value;
    }

    public final void setShowPaymentType(boolean value) {
        showPaymentType = value;
    }
}
