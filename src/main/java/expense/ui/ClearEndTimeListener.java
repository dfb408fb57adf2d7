/*
 * Acts as the "Clear" button of the end time picker. It closes the picker, resets the shown end
 * time to "00:00" and the form's end hour and minute to "00", then has the controller recompute
 * the duration.
 */
package expense.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import app.expense2.ExpenseForm;

public final class ClearEndTimeListener implements DialogInterface.OnClickListener {
    public final DateTimeFieldClickListener owner;
    /**
     * The field click listener fills these so that secondView is the start date view and thirdView
     * is the end date view; firstView, fourthView and fifthView are passed through unchanged.
     */
    public final TextView timeView, firstView, secondView, thirdView, fourthView, fifthView;
    public final ExpenseForm allowance;

    public ClearEndTimeListener(DateTimeFieldClickListener owner, TextView timeView, ExpenseForm allowance, TextView firstView, TextView secondView, TextView thirdView, TextView fourthView, TextView fifthView) {
        this.owner = owner;
        this.timeView = timeView;
        this.allowance = allowance;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DateTimeFieldClickListener owner = this.owner;
        TextView timeView = this.timeView;
        ExpenseForm allowance = this.allowance;
        TextView firstView = this.firstView, secondView = this.secondView, thirdView = this.thirdView, fourthView = this.fourthView, fifthView = this.fifthView;
        owner.controller.endTimePicker.cancel();

        // Unlike the date fields, a cleared time becomes midnight rather than empty, so the form
        // holds "00" instead of an empty string.
        timeView.setText("00:00");
        allowance.toHr = "00";
        allowance.toMin = "00";
        // The time view itself is not passed; the cleared time reaches the duration only through
        // the form.
        owner.controller.updateDuration(firstView, allowance, secondView, thirdView, fourthView, fifthView);
    }
}
