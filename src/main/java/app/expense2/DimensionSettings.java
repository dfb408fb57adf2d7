/*
 * Holds two dimension headers and strings, department, employee number, name, initials and two
 * show flags, each mapped from a JSON key through Gson's SerializedName. Every field starts empty
 * or false, and every setter assigns its value as given.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Settings describing dimension labels and flags.
 */
public final class DimensionSettings implements Serializable {
    /**
     * JSON key casing differs from the field names (DefDimstr feeds defDimStr). A field can be
     * renamed without breaking the mapping, but each key must stay exactly as written.
     */
    @SerializedName(value = "DefDimHeader") public String defDimHeader = "";
    @SerializedName(value = "DefDimHeader2") public String defDimHeader2 = "";
    @SerializedName(value = "DefDimstr") public String defDimStr = "";
    @SerializedName(value = "DefDimstr2") public String defDimStr2 = "";
    @SerializedName(value = "Dept") public String dept = "";
    @SerializedName(value = "EmpNo") public String empNo = "";
    @SerializedName(value = "Name") public String name = "";
    @SerializedName(value = "Initials") public String initials = "";
    @SerializedName(value = "ShowDefDimField") public boolean showDefDimField = false;
    @SerializedName(value = "ShowDefDimField2") public boolean showDefDimField2 = false;

    public final void setDefDimHeader(String value) {
        defDimHeader = value;
    }

    public final void setDefDimHeader2(String value) {
        defDimHeader2 = value;
    }

    public final void setDefDimStr(String value) {
        defDimStr = value;
    }

    public final void setDefDimStr2(String value) {
        defDimStr2 = value;
    }

    public final void setDept(String value) {
        dept = value;
    }

    public final void setEmpNo(String value) {
        empNo = value;
    }

    public final void setInitials(String value) {
        initials = value;
    }

    /**
     * setUserName writes the name field, so its JSON key is Name even though the setter name
     * differs.
     */
    public final void setUserName(String value) {
        name = value;
    }

    public final void setShowDefDimField(boolean value) {
        showDefDimField = value;
    }

    public final void setShowDefDimField2(boolean value) {
        showDefDimField2 = value;
    }
}
