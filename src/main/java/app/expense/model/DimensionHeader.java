/*
 * Serializable Gson model of a dimension header: a header code with its own code and text, the
 * code of a parent header, a mandatory flag, and a default dimension given as id, value and text.
 * Each setter only assigns its field, and headerCode is the only field with a getter; the other
 * values are reached through their public fields.
 */
package app.expense.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class DimensionHeader implements Serializable {
    @SerializedName("headerCode") public String  headerCode       = "";
    @SerializedName("text") public String  text             = "";
    @SerializedName("code") public String  code             = "";
    /**
     * Defaults to an empty string rather than null, so a header built without this key still has a
     * non-null parent code.
     */
    @SerializedName("parentHeaderCode") public String  parentHeaderCode = "";
    /**
     * The JSON key isMandatory fills the field mandatory; the field can be renamed freely, but the
     * key must match incoming data exactly.
     */
    @SerializedName("isMandatory") public boolean mandatory          = false;
    @SerializedName("defDimId") public int     defDimId           = 0;
    /**
     * Unlike the other string defaults, this one is the text "0", while the matching id defaults
     * to the int 0.
     */
    @SerializedName("defDimVal") public String  defDimVal          = "0";
    @SerializedName("defDimText") public String  defDimText         = "";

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
