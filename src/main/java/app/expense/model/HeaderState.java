/*
 * Serializable Gson model pairing a header code with a disable flag; headerCode has no initializer
 * and starts null, while setDisable starts false.
 */
package app.expense.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class HeaderState implements Serializable {
    @SerializedName("Headercode") public String  headerCode;
    @SerializedName("SetDisable") public boolean setDisable = false;

    public final void setHeaderCode(String value) {
        headerCode = value;
    }

    public final void setSetDisable(boolean value) {
        setDisable = value;
    }
}
