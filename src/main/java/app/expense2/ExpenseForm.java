/*
 * Holds the text of an expense allowance form as Gson maps it from JSON: meal deduction values in
 * three groups, day and hour rates, lodging, from and to dates with hour and minute parts, a
 * privilege amount and display labels. Every field is public and has a plain setter. Only the four
 * time-part getters and getPrivilege derive anything, returning a default when the stored text is
 * empty. No parsing or validation happens here, so callers own the format of each string.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import expense.ui.NumberFormatHelper;

/**
 * Form model for entering new expense details.
 */
public final class ExpenseForm implements Serializable {
    /**
     * Every field is a string keyed by its JSON name, so values keep the exact text and locale
     * formatting they arrive with.
     */
    @SerializedName(value = "CalcTot") public String calcTotal = "";
    /**
     * Each of the three deduction groups (Calcdeduct_, Nodeduct_, deduct_) splits into breakfast,
     * dinner, freefood and lunch in that order.
     */
    @SerializedName(value = "Calcdeduct_breakfast") public String calcDeductBreakfast = "";
    @SerializedName(value = "Calcdeduct_dinner") public String calcDeductDinner = "";
    @SerializedName(value = "Calcdeduct_freefood") public String calcDeductFreefood = "";
    @SerializedName(value = "Calcdeduct_lunch") public String calcDeductLunch = "";
    @SerializedName(value = "DayRate") public String dayRate = "";
    @SerializedName(value = "FromDate") public String fromDate = "";
    /**
     * Hour and minute parts start as "00" rather than empty, so a fresh form reads the same
     * through the fields and the getters.
     */
    @SerializedName(value = "FromHr") public String fromHr = "00";
    @SerializedName(value = "FromMin") public String fromMin = "00";
    @SerializedName(value = "HrRate") public String hrRate = "";
    @SerializedName(value = "Lodging") public String lodging = "";
    /**
     * Nothing here links the Nodeduct_ values to the Calcdeduct_ or deduct_ groups, so keeping
     * them consistent is up to the caller.
     */
    @SerializedName(value = "Nodeduct_breakfast") public String nodeductBreakfast = "";
    @SerializedName(value = "Nodeduct_dinner") public String nodeductDinner = "";
    @SerializedName(value = "Nodeduct_freefood") public String nodeductFreefood = "";
    @SerializedName(value = "Nodeduct_lunch") public String nodeductLunch = "";
    @SerializedName(value = "ToDate") public String toDate = "";
    @SerializedName(value = "ToHr") public String toHr = "00";
    @SerializedName(value = "ToMin") public String toMin = "00";
    /**
     * calcDayRate and calcHrRate use lower-case keys distinct from DayRate and HrRate above, so
     * the two pairs are stored separately.
     */
    @SerializedName(value = "calcDayRate") public String calcDayRate = "";
    @SerializedName(value = "calcHrRate") public String calcHrRate = "";
    @SerializedName(value = "deduct_breakfast") public String deductBreakfast = "";
    @SerializedName(value = "deduct_dinner") public String deductDinner = "";
    @SerializedName(value = "deduct_freefood") public String deductFreefood = "";
    @SerializedName(value = "deduct_lunch") public String deductLunch = "";
    /**
     * Several lbl_ keys mix case (lbl_AllowcalcHr, lbl_Allowcalcday), and the field names copy
     * that casing. Match keys letter for letter when the JSON changes.
     */
    @SerializedName(value = "lbl_AllowCalc") public String labelAllowCalc = "";
    @SerializedName(value = "lbl_AllowCalcFrom") public String labelAllowCalcFrom = "";
    @SerializedName(value = "lbl_AllowCalcPvt") public String labelAllowCalcPvt = "";
    @SerializedName(value = "lbl_AllowCalcTo") public String labelAllowCalcTo = "";
    @SerializedName(value = "lbl_AllowcalcHr") public String labelAllowcalcHr = "";
    @SerializedName(value = "lbl_Allowcalcday") public String labelAllowcalcDay = "";
    @SerializedName(value = "lbl_CTAllowDay") public String labelCtAllowDay = "";
    @SerializedName(value = "lbl_CTAllowHr") public String labelCtAllowHr = "";
    @SerializedName(value = "lbl_CTAllowLod") public String labelCtAllowLod = "";
    @SerializedName(value = "lbl_CTDedBrkfst") public String labelCtDedBreakfast = "";
    @SerializedName(value = "lbl_CTDedDinner") public String labelCtDedDinner = "";
    @SerializedName(value = "lbl_CTDedLunch") public String labelCtDedLunch = "";
    @SerializedName(value = "lbl_CTDedfood") public String labelCtDedFood = "";
    @SerializedName(value = "lbl_total") public String labelTotal = "";
    /**
     * Starts empty, which makes getPrivilege fall back to the zero amount until a value is set.
     */
    @SerializedName(value = "priv") public String privilege = "";

    /**
     * Returns the stored hour, or "00" when it is empty; after setFromHr("") this still yields
     * "00". A null stored value makes isEmpty throw, so setters need non-null text.
     */
    public final String getFromHr() {
        return fromHr.isEmpty() ? "00" : fromHr;
    }

    public final String getFromMin() {
        return fromMin.isEmpty() ? "00" : fromMin;
    }

    /**
     * The empty case comes from NumberFormatHelper.zeroAmount() rather than a literal, so the zero
     * text follows that helper. Non-empty text is returned as stored.
     */
    public final String getPrivilege() {
        return privilege.isEmpty() ? NumberFormatHelper.zeroAmount() : privilege;
    }

    /**
     * Uses the same empty-to-"00" rule as getFromHr, applied to the end hour; the minute getters
     * follow it too.
     */
    public final String getToHr() {
        return toHr.isEmpty() ? "00" : toHr;
    }

    public final String getToMin() {
        return toMin.isEmpty() ? "00" : toMin;
    }

    /**
     * Setters assign without trimming or checks; only the five getters above apply defaults.
     */
    public final void setCalcTotal(String value) {
        calcTotal = value;
    }

    public final void setCalcDeductBreakfast(String value) {
        calcDeductBreakfast = value;
    }

    public final void setCalcDeductDinner(String value) {
        calcDeductDinner = value;
    }

    public final void setCalcDeductFreefood(String value) {
        calcDeductFreefood = value;
    }

    public final void setCalcDeductLunch(String value) {
        calcDeductLunch = value;
    }

    public final void setDayRate(String value) {
        dayRate = value;
    }

    public final void setFromDate(String value) {
        fromDate = value;
    }

    /**
     * Storing "" is allowed and is read back as "00" by getFromHr, but the public field keeps the
     * empty text.
     */
    public final void setFromHr(String value) {
        fromHr = value;
    }

    public final void setFromMin(String value) {
        fromMin = value;
    }

    public final void setHrRate(String value) {
        hrRate = value;
    }

    public final void setLodging(String value) {
        lodging = value;
    }

    public final void setNodeductBreakfast(String value) {
        nodeductBreakfast = value;
    }

    public final void setNodeductDinner(String value) {
        nodeductDinner = value;
    }

    public final void setNodeductFreefood(String value) {
        nodeductFreefood = value;
    }

    public final void setNodeductLunch(String value) {
        nodeductLunch = value;
    }

    public final void setToDate(String value) {
        toDate = value;
    }

    public final void setToHr(String value) {
        toHr = value;
    }

    public final void setToMin(String value) {
        toMin = value;
    }

    public final void setCalcDayRate(String value) {
        calcDayRate = value;
    }

    public final void setCalcHrRate(String value) {
        calcHrRate = value;
    }

    public final void setDeductBreakfast(String value) {
        deductBreakfast = value;
    }

    public final void setDeductDinner(String value) {
        deductDinner = value;
    }

    public final void setDeductFreefood(String value) {
        deductFreefood = value;
    }

    public final void setDeductLunch(String value) {
        deductLunch = value;
    }

    public final void setPrivilege(String value) {
        privilege = value;
    }

    public final void setLabelAllowCalc(String value) {
        labelAllowCalc = value;
    }

    public final void setLabelAllowCalcFrom(String value) {
        labelAllowCalcFrom = value;
    }

    public final void setLabelAllowCalcPvt(String value) {
        labelAllowCalcPvt = value;
    }

    public final void setLabelAllowCalcTo(String value) {
        labelAllowCalcTo = value;
    }

    public final void setLabelAllowcalcHr(String value) {
        labelAllowcalcHr = value;
    }

    public final void setLabelAllowcalcDay(String value) {
        labelAllowcalcDay = value;
    }

    public final void setLabelCtAllowDay(String value) {
        labelCtAllowDay = value;
    }

    public final void setLabelCtAllowHr(String value) {
        labelCtAllowHr = value;
    }

    public final void setLabelCtAllowLod(String value) {
        labelCtAllowLod = value;
    }

    public final void setLabelCtDedBreakfast(String value) {
        labelCtDedBreakfast = value;
    }

    public final void setLabelCtDedDinner(String value) {
        labelCtDedDinner = value;
    }

    public final void setLabelCtDedLunch(String value) {
        labelCtDedLunch = value;
    }

    public final void setLabelCtDedFood(String value) {
        labelCtDedFood = value;
    }

    /**
     * labelTotal pairs by name with calcTotal, but neither setter updates the other.
     */
    public final void setLabelTotal(String value) {
        labelTotal = value;
    }
}
