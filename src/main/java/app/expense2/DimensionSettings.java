package app.expense2;

import java.io.Serializable;

/**
 * Settings describing dimension labels and flags.
 */
public final class DimensionSettings implements Serializable {
    /**
     * The second header, string and flag pair mirrors the first for a second dimension.
     */
    @m5.b_2(value = "DefDimHeader") public String defDimHeader = "";
    @m5.b_2(value = "DefDimHeader2") public String defDimHeader2 = "";
    @m5.b_2(value = "DefDimstr") public String defDimStr = "";
    @m5.b_2(value = "DefDimstr2") public String defDimStr2 = "";
    @m5.b_2(value = "Dept") public String dept = "";
    @m5.b_2(value = "EmpNo") public String empNo = "";
    @m5.b_2(value = "Name") public String name = "";
    @m5.b_2(value = "Initials") public String initials = "";
    /**
     * Each ShowDefDimField flag belongs to the header and string with the same suffix.
     */
    @m5.b_2(value = "ShowDefDimField") public boolean showDefDimField = false;
    @m5.b_2(value = "ShowDefDimField2") public boolean showDefDimField2 = false;
}
