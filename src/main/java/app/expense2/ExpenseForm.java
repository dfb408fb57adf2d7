package app.expense2;

import java.io.Serializable;

import expense.ui.NumberFormatHelper;

/**
 * Form model for entering new expense details.
 */
public final class ExpenseForm implements Serializable {
    /**
     * Every field is a string keyed by its m5.b_2 name, so values keep the exact text and locale
     * formatting they arrive with.
     */
    @m5.b_2(value = "CalcTot") public String calcTotal = "";
    @m5.b_2(value = "Calcdeduct_breakfast") public String calcDeductBreakfast = "";
    @m5.b_2(value = "Calcdeduct_dinner") public String calcDeductDinner = "";
    @m5.b_2(value = "Calcdeduct_freefood") public String calcDeductFreefood = "";
    @m5.b_2(value = "Calcdeduct_lunch") public String calcDeductLunch = "";
    @m5.b_2(value = "DayRate") public String dayRate = "";
    @m5.b_2(value = "FromDate") public String fromDate = "";
    /**
     * Time parts default to "00" rather than empty so an unset field still reads as midnight.
     */
    @m5.b_2(value = "FromHr") public String fromHr = "00";
    @m5.b_2(value = "FromMin") public String fromMin = "00";
    @m5.b_2(value = "HrRate") public String hrRate = "";
    @m5.b_2(value = "Lodging") public String lodging = "";
    @m5.b_2(value = "Nodeduct_breakfast") public String nodeductBreakfast = "";
    @m5.b_2(value = "Nodeduct_dinner") public String nodeductDinner = "";
    @m5.b_2(value = "Nodeduct_freefood") public String nodeductFreefood = "";
    @m5.b_2(value = "Nodeduct_lunch") public String nodeductLunch = "";
    @m5.b_2(value = "ToDate") public String toDate = "";
    @m5.b_2(value = "ToHr") public String toHr = "00";
    @m5.b_2(value = "ToMin") public String toMin = "00";
    @m5.b_2(value = "calcDayRate") public String calcDayRate = "";
    @m5.b_2(value = "calcHrRate") public String calcHrRate = "";
    @m5.b_2(value = "deduct_breakfast") public String deductBreakfast = "";
    @m5.b_2(value = "deduct_dinner") public String deductDinner = "";
    @m5.b_2(value = "deduct_freefood") public String deductFreefood = "";
    @m5.b_2(value = "deduct_lunch") public String deductLunch = "";
    /**
     * The lbl_ fields hold display labels alongside the numeric fields of the same form.
     */
    @m5.b_2(value = "lbl_AllowCalc") public String labelAllowCalc = "";
    @m5.b_2(value = "lbl_AllowCalcFrom") public String labelAllowCalcFrom = "";
    @m5.b_2(value = "lbl_AllowCalcPvt") public String labelAllowCalcPvt = "";
    @m5.b_2(value = "lbl_AllowCalcTo") public String labelAllowCalcTo = "";
    @m5.b_2(value = "lbl_AllowcalcHr") public String labelAllowcalcHr = "";
    @m5.b_2(value = "lbl_Allowcalcday") public String labelAllowcalcDay = "";
    @m5.b_2(value = "lbl_CTAllowDay") public String labelCtAllowDay = "";
    @m5.b_2(value = "lbl_CTAllowHr") public String labelCtAllowHr = "";
    @m5.b_2(value = "lbl_CTAllowLod") public String labelCtAllowLod = "";
    @m5.b_2(value = "lbl_CTDedBrkfst") public String labelCtDedBreakfast = "";
    @m5.b_2(value = "lbl_CTDedDinner") public String labelCtDedDinner = "";
    @m5.b_2(value = "lbl_CTDedLunch") public String labelCtDedLunch = "";
    @m5.b_2(value = "lbl_CTDedfood") public String labelCtDedFood = "";
    @m5.b_2(value = "lbl_total") public String labelTotal = "";
    /**
     * Empty means no amount here; getPrivilege substitutes NumberFormatHelper.zeroAmount().
     */
    @m5.b_2(value = "priv") public String privilege = "";

    /**
     * The time getters return "00" when a field was set to an empty string, so callers always get
     * two digits for an unset value.
     */
    public final String getFromHr() {
        return fromHr.isEmpty() ? "00" : fromHr;
    }

    public final String getFromMin() {
        return fromMin.isEmpty() ? "00" : fromMin;
    }

    /**
     * Falls back to the helper's zero amount rather than "0" so formatting matches the other
     * amounts.
     */
    public final String getPrivilege() {
        return privilege.isEmpty() ? NumberFormatHelper.zeroAmount() : privilege;
    }

    public final String getToHr() {
        return toHr.isEmpty() ? "00" : toHr;
    }

    public final String getToMin() {
        return toMin.isEmpty() ? "00" : toMin;
    }
}
