package app.expense.model;

import java.io.Serializable;

import json.JsonField;

/**
 * One dimension header; parentHeaderCode links it to another header's headerCode, and empty means
 * no parent.
 */
public final class DimensionHeader implements Serializable {
    @JsonField("headerCode") public String  headerCode       = "";
    @JsonField("text") public String  text             = "";
    @JsonField("code") public String  code             = "";
    @JsonField("parentHeaderCode") public String  parentHeaderCode = "";
    @JsonField("isMandatory") public boolean mandatory          = false;
    /**
     * A default ID of 0 and a default value of "0" stand for no default dimension; the value is
     * kept as a string.
     */
    @JsonField("defDimId") public int     defDimId           = 0;
    @JsonField("defDimVal") public String  defDimVal          = "0";
    @JsonField("defDimText") public String  defDimText         = "";

    public final String getHeaderCode() {
        return headerCode;
    }

    public final void setCode(String newCode) {
        code = newCode;
    }

    public final void setDefDimId(int newDefDimId) {
        defDimId = newDefDimId;
    }

    public final void setDefDimText(String newDefDimText) {
        defDimText = newDefDimText;
    }

    public final void setDefDimVal(String newDefDimVal) {
        defDimVal = newDefDimVal;
    }

    public final void setHeaderCode(String newHeaderCode) {
        headerCode = newHeaderCode;
    }

    public final void setMandatory(boolean isMandatory) {
        mandatory = isMandatory;
    }

    public final void setParentHeaderCode(String newParentHeaderCode) {
        parentHeaderCode = newParentHeaderCode;
    }

    public final void setText(String newText) {
        text = newText;
    }


}
