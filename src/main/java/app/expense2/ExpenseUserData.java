package app.expense2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container describing a user's expense profile.
 */
public final class ExpenseUserData implements Serializable {
    /**
     * User profile as keyed by m5.b_2; string fields default to empty and lists to empty rather
     * than null.
     */
    @m5.b_2(value = "ExpCompName") public String companyName = "";
	@m5.b_2(value = "DefPayType") public String defaultPayType = "";
   	@m5.b_2(value = "Company_Currency") public String companyCurrency = "";
	@m5.b_2(value = "LogOnUserId") public int logOnUserId = 0;
	@m5.b_2(value = "LogOnUserName") public String logOnUserName = "";
    /**
     * Starts as an empty DimensionSettings, so callers can read it without a null check unless it
     * is replaced.
     */
    @m5.b_2(value = "SettingsData") public DimensionSettings settingsData = new DimensionSettings();
    @m5.b_2(value = "substituteUsers") public ArrayList<SubstituteUser> substituteUsers = new ArrayList<>();
    @m5.b_2(value = "paymentMethods") public ArrayList<PaymentOption> paymentMethods = new ArrayList<>();
    /**
     * Currencies reuse PaymentOption, with each entry's key and value holding the currency data.
     */
    @m5.b_2(value = "currencyList") public ArrayList<PaymentOption> currencyList = new ArrayList<>();
}
