/*
 * Acts as the "Clear" button of the start date picker. It closes the picker, empties the start
 * date on screen and in the allowance form, and then has the controller recompute the duration
 * from the remaining values.
 */
package expense.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import app.expense2.ExpenseForm;

public final class ClearStartDateListener implements DialogInterface.OnClickListener {
    public final DateTimeFieldClickListener owner;
    public final TextView dateView, firstView, secondView, thirdView, fourthView;
    public final ExpenseForm allowance;

    public ClearStartDateListener(DateTimeFieldClickListener owner, TextView dateView, ExpenseForm allowance, TextView firstView, TextView secondView, TextView thirdView, TextView fourthView) {
        this.owner = owner;
        this.dateView = dateView;
        this.allowance = allowance;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DateTimeFieldClickListener owner = this.owner;
        TextView dateView = this.dateView;
        ExpenseForm allowance = this.allowance;
        TextView firstView = this.firstView;
        TextView secondView = this.secondView;
        TextView thirdView = this.thirdView;
        TextView fourthView = this.fourthView;
        owner.controller.startDatePicker.cancel();

        dateView.setText("");
        // Clearing stores an empty string rather than null, so code that reads fromDate gets an
        // empty value.
        allowance.fromDate = "";
        // Here dateView is the start date view and secondView is the end date view, giving
        // updateDuration start then end, which matches the end date clear listener.
        owner.controller.updateDuration(firstView, allowance, dateView, secondView, thirdView, fourthView);
    }
}
