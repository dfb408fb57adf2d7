package app.expense.model;

import java.io.Serializable;

import json.JsonField;

public final class SuggestionItem implements Serializable{
    @JsonField("data")  public String          data           = "";
    @JsonField("hCode") public String          hCode          = "";
    @JsonField("iD")    public int             itemId         = 0;
    @JsonField("SuggestedLedgerAcc") public String suggestedLedgerAcc = "";
    @JsonField("SuggestedOnly") public boolean suggestedOnly   = false;
    @JsonField("SuggestedType") public String suggestedType    = "";
    @JsonField("text")  public String          text           = "";
    @JsonField("value") public String          value          = "";
    /**
     * A value of -1 means no position was set; dummy has no default, so the constructor must
     * always supply it.
     */
    @JsonField("position") public int          position       = -1;
    @JsonField("header") public DimensionHeader header   = null;
    @JsonField("isDummy") public boolean         dummy;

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
     * The only constructor, so every instance states explicitly whether it is a dummy entry.
     */
    public SuggestionItem(boolean isDummy) {
        dummy = isDummy;
    }
}
