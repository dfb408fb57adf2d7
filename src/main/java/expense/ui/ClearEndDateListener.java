/*
 * Acts as the "Clear" button of the end date picker. It closes the picker, empties the end date
 * both on screen and in the allowance form, then has the controller recompute the duration so the
 * shown totals follow the cleared date.
 */
package expense.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import app.expense2.ExpenseForm;

public final class ClearEndDateListener implements DialogInterface.OnClickListener {
    public final DateTimeFieldClickListener owner;
    public final TextView dateView, firstView, secondView, thirdView, fourthView;
    public final ExpenseForm allowance;

    public ClearEndDateListener(DateTimeFieldClickListener owner, TextView dateView, ExpenseForm allowance, TextView firstView, TextView secondView, TextView thirdView, TextView fourthView) {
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
        TextView firstView = this.firstView, secondView = this.secondView, thirdView = this.thirdView, fourthView = this.fourthView;
        // The controller holds the end date dialog created most recently, which is the one showing
        // this button.
        owner.controller.endDatePicker.cancel();

        dateView.setText("");
        allowance.toDate = "";
        // Here secondView is the start date view and dateView is the end date view, so
        // updateDuration gets the start date before the end date, the same order the start date
        // clear listener uses.
        owner.controller.updateDuration(firstView, allowance, secondView, dateView, thirdView, fourthView);
    }
}
