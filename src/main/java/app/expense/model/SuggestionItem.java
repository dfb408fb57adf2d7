/*
 * Serializable Gson model of a suggested entry for a header: a header code and id, text and value,
 * extra data, a suggested ledger account and type, a suggested-only flag, a list position and an
 * optional DimensionHeader. Each setter assigns one field, and the dummy flag has no setter, so it
 * is fixed through the constructor.
 */
package app.expense.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class SuggestionItem implements Serializable{
    @SerializedName("data")  public String          data           = "";
    @SerializedName("hCode") public String          hCode          = "";
    /**
     * The JSON key iD fills itemId, which defaults to 0.
     */
    @SerializedName("iD")    public int             itemId         = 0;
    @SerializedName("SuggestedLedgerAcc") public String suggestedLedgerAcc = "";
    @SerializedName("SuggestedOnly") public boolean suggestedOnly   = false;
    @SerializedName("SuggestedType") public String suggestedType    = "";
    @SerializedName("text")  public String          text           = "";
    @SerializedName("value") public String          value          = "";
    /**
     * Starts at -1, below any list index, until setPosition assigns a value.
     */
    @SerializedName("position") public int          position       = -1;
    /**
     * Stays null until setHeader is called or the JSON carries a header object.
     */
    @SerializedName("header") public DimensionHeader header   = null;
    @SerializedName("isDummy") public boolean         dummy;

    public final String getHCode() {
        return this.hCode;
    }

    public final void setHeader(DimensionHeader dimensionHeader) {
        header = dimensionHeader;
    }

    public final void setText(String newText) {
        text = newText;
    }

    public final void setValue(String newValue) {
        value = newValue;
    }

    public final void setHCode(String newHCode) {
        hCode = newHCode;
    }

    public final void setItemId(int newItemId) {
        itemId = newItemId;
    }

    /**
     * The only declared constructor, so creating an item with new always requires an explicit
     * dummy flag.
     */
    public SuggestionItem(boolean isDummy) {
        dummy = isDummy;
    }

    public final void setPosition(int value) {
        position = value;
    }

    public final void setData(String value) {
        data = value;
    }

    public final void setSuggestedLedgerAcc(String value) {
        suggestedLedgerAcc = value;
    }

    public final void setSuggestedOnly(boolean value) {
        suggestedOnly = value;
    }

    public final void setSuggestedType(String value) {
        suggestedType = value;
    }
}
