/*
 * Keyboard input listener for the expense form's deduction fields. Each event carries the text and
 * the EditText it came from, and the edit's id picks which ExpenseForm field receives the text.
 * For the four deduction edits, it also multiplies the value by the matching deduct rate, stores
 * the product and shows it in that row's label. After every event, DialogManager2 recomputes the
 * duration and total views. On "done" or "dismiss" the keyboard is hidden.
 */
package expense.ui;

import android.widget.EditText;
import android.widget.TextView;

import app.expense.AppUtils;
import app.expense2.ExpenseForm;
import keyboard.InputListener;
import dk.garnonor.expense.R;

public final class FieldUpdateCallback implements InputListener {
    public final DialogManager2 dialog;
    public final TextView breakfastView;
    public final TextView dinnerView;
    public final TextView freeFoodView;
    public final TextView lunchView;
    public final TextView totalView;
    public final TextView daysView;
    public final TextView fromDateView;
    public final TextView toDateView;
    public final TextView hoursView;
    public final ExpenseForm data;

    public FieldUpdateCallback(DialogManager2 dialogManager2, ExpenseForm expenseForm, TextView breakfastView, TextView lunchView, TextView dinnerView, TextView freeFoodView, TextView totalView, TextView fromDateView, TextView toDateView, TextView daysView, TextView hoursView) {
        this.dialog = dialogManager2;
        this.data = expenseForm;
        this.breakfastView = breakfastView;
        this.lunchView = lunchView;
        this.dinnerView = dinnerView;
        this.freeFoodView = freeFoodView;
        this.totalView = totalView;
        this.fromDateView = fromDateView;
        this.toDateView = toDateView;
        this.daysView = daysView;
        this.hoursView = hoursView;
    }

    @Override
    public final void onEvent(String s, Object... objects) {
        // objects[0] must be a String and objects[1] an EditText; other types, or fewer than two
        // arguments, throw before any field changes.
        String data = (String) objects[0];
        EditText editText = (EditText) objects[1];
        // Only these three events format the text and write it back to the field; any other event
        // stores the raw text unchanged.
        if (s.equalsIgnoreCase("done") || s.equalsIgnoreCase("dismiss") || s.equalsIgnoreCase("changingField")) {
            data = AppUtils.formatAmount(data);
                // An empty formatted result is replaced by the zero amount, so after these events
                // the form never holds an empty amount for this field.
                if (data.isEmpty()) {
                    data = NumberFormatHelper.zeroAmount();
                }
                editText.setText(data);
        }
        // An id that matches no branch changes no form field, but the duration and total are still
        // recomputed below.
        if (editText.getId() == R.id.priv_value) {
            this.data.privilege = data;
        } else if (editText.getId() == R.id.nodeduct_breakfast_edit) {
            this.data.nodeductBreakfast = data;
            // The product uses the new value and the deduct rate already on the form; lunch,
            // dinner and free food repeat this pattern with their own rate and label.
            this.data.calcDeductBreakfast = AppUtils.multiplyAmounts(data, this.data.deductBreakfast);
            this.breakfastView.setText(this.data.calcDeductBreakfast);
        } else if (editText.getId() == R.id.nodeduct_lunch_edit) {
            this.data.nodeductLunch = data;
            this.data.calcDeductLunch = AppUtils.multiplyAmounts(data, this.data.deductLunch);
            this.lunchView.setText(this.data.calcDeductLunch);
        } else if (editText.getId() == R.id.nodeduct_dinner_edit) {
            this.data.nodeductDinner = data;
            this.data.calcDeductDinner = AppUtils.multiplyAmounts(data, this.data.deductDinner);
            this.dinnerView.setText(this.data.calcDeductDinner);
        } else if (editText.getId() == R.id.nodeduct_free_food_edit) {
            this.data.nodeductFreefood = data;
            this.data.calcDeductFreefood = AppUtils.multiplyAmounts(data, this.data.deductFreefood);
            this.freeFoodView.setText(this.data.calcDeductFreefood);
        }
        // Runs for every event type, so the duration and total views follow each update to the
        // form.
        this.dialog.updateDuration(this.totalView, this.data, this.fromDateView, this.toDateView, this.daysView, this.hoursView);
        // The keyboard stays open on "changingField", which formats the value but lets input
        // continue.
        if(s.equalsIgnoreCase("done") || s.equalsIgnoreCase("dismiss")) {
            this.dialog.hideKeyboard(false);
        }
    }
}
