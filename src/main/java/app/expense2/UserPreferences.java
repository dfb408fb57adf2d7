/*
 * Holds UserLang text plus an ExpenseMil company id and flag from JSON; the id starts at -1 rather
 * than 0.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Stores user preferences such as language. */
public final class UserPreferences implements Serializable {
    @SerializedName(value = "UserLang") public String userLang = "";
    @SerializedName(value = "ExpenseMilCompId") public int expenseMilCompId = -1;
    @SerializedName(value = "ExpenseMilUser") public boolean expenseMilUser = false;
}
