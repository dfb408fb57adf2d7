/*
 * Holds a user's expense profile as mapped from JSON: company name and currency, default pay type,
 * logged-on user id and name, a DimensionSettings object, substitute users, and two PaymentOption
 * lists for payment methods and currencies. Accessors read or write fields directly. The
 * substitute-user list can be grown in place through addSubstituteUser and addSubstituteUsers or
 * replaced through setSubstituteUsers.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container describing a user's expense profile.
 */
public final class ExpenseUserData implements Serializable {
    /**
     * User profile as keyed in JSON; string fields default to empty and lists to empty rather
     * than null.
     */
    @SerializedName(value = "ExpCompName") public String companyName = "";
	@SerializedName(value = "DefPayType") public String defaultPayType = "";
   	@SerializedName(value = "Company_Currency") public String companyCurrency = "";
	@SerializedName(value = "LogOnUserId") public int logOnUserId = 0;
	@SerializedName(value = "LogOnUserName") public String logOnUserName = "";
    /**
     * Starts as a new DimensionSettings, so getSettingsData returns a usable object before any is
     * assigned.
     */
    @SerializedName(value = "SettingsData") public DimensionSettings settingsData = new DimensionSettings();
    @SerializedName(value = "substituteUsers") public ArrayList<SubstituteUser> substituteUsers = new ArrayList<>();
    @SerializedName(value = "paymentMethods") public ArrayList<PaymentOption> paymentMethods = new ArrayList<>();
    /**
     * currencyList reuses PaymentOption, so currencies carry the same key, value and payment-type
     * fields as payment methods.
     */
    @SerializedName(value = "currencyList") public ArrayList<PaymentOption> currencyList = new ArrayList<>();

    /**
     * defCompId and expCompId carry no SerializedName, so Gson matches them by their field names.
     */
    public int defCompId;
    public int expCompId;
    public final void setDefCompId(int value) {
        defCompId = value;
    }

    public final void setExpCompId(int value) {
        expCompId = value;
    }

    public final void setLogOnUserId(int value) {
        logOnUserId = value;
    }

    public final int getLogOnUserId() {
        return logOnUserId;
    }

    public final void setLogOnUserName(String value) {
        logOnUserName = value;
    }

    public final String getLogOnUserName() {
        return logOnUserName;
    }

    public final void setDefaultPayType(String value) {
        defaultPayType = value;
    }

    public final void setCompanyName(String value) {
        companyName = value;
    }

    public final void setCompanyCurrency(String value) {
        companyCurrency = value;
    }

    public final String getCompanyCurrency() {
        return companyCurrency;
    }

    public final DimensionSettings getSettingsData() {
        return settingsData;
    }

    public final void setPaymentMethods(ArrayList<PaymentOption> value) {
        paymentMethods = value;
    }

    public final void setCurrencyList(ArrayList<PaymentOption> value) {
        currencyList = value;
    }

    /**
     * Appends to the current list. After setSubstituteUsers, additions go into the list that was
     * passed in, which its caller still holds.
     */
    public final void addSubstituteUser(SubstituteUser value) {
        substituteUsers.add(value);
    }

    public final void addSubstituteUsers(ArrayList<SubstituteUser> value) {
        substituteUsers.addAll(value);
    }

    public final ArrayList<SubstituteUser> getSubstituteUsers() {
        return substituteUsers;
    }

    public final void setSubstituteUsers(ArrayList<SubstituteUser> value) {
        substituteUsers = value;
    }
}
