/*
 * Serializable Gson model of one expense type: four boolean flags for allowance, salary, required
 * notes and required receipt, plus strings for ledger account code, code, help text, suggested
 * description and text. Flags default to false and strings to empty; code has the only getter, and
 * each setter assigns one field.
 */
package app.expense.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class ExpenseType implements Serializable {
    /**
     * The field keeps the is prefix of its JSON key IsAllowance, so its setter is named
     * setIsAllowance rather than setAllowance; isSalary follows the same pattern.
     */
    @SerializedName("IsAllowance") public boolean isAllowance       = false;
    @SerializedName("IsSalary") public boolean isSalary          = false;
    @SerializedName("NotesReq") public boolean notesReq          = false;
    @SerializedName("ReceiptReq") public boolean receiptReq       = false;
    @SerializedName("LedgerAccCode") public String  ledgerAccCode     = "";
    @SerializedName("code") public String  code               = "";
    @SerializedName("HelpText") public String  helpText           = "";
    @SerializedName("suggDesc") public String  suggDesc           = "";
    @SerializedName("text") public String  text               = "";

    public final String getCode() {
        return this.code;
    }

    public final void setIsAllowance(boolean allowance) {
        isAllowance = allowance;
    }

    public final void setCode(String newCode) {
        code = newCode;
    }

    public final void setHelpText(String newHelpText) {
        helpText = newHelpText;
    }

    public final void setLedgerAccCode(String newLedgerAccCode) {
        ledgerAccCode = newLedgerAccCode;
    }

    public final void setNotesReq(boolean required) {
        notesReq = required;
    }

    public final void setReceiptReq(boolean required) {
        receiptReq = required;
    }

    public final void setIsSalary(boolean salary) {
        isSalary = salary;
    }

    public final void setSuggDesc(String newSuggDesc) {
        suggDesc = newSuggDesc;
    }

    public final void setText(String newText) {
        text = newText;
    }

}
