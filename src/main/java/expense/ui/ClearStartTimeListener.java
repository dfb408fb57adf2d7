/*
 * Acts as the "Clear" button of the start time picker. It closes the picker, shows "00:00" and
 * sets the form's start hour and minute to "00", then has the controller recompute the duration.
 */
package expense.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import app.expense2.ExpenseForm;

public final class ClearStartTimeListener implements DialogInterface.OnClickListener {
    public final DateTimeFieldClickListener owner;
    /**
     * As built by the field click listener, secondView is the start date view and thirdView is the
     * end date view, so the call below keeps the start-then-end order.
     */
    public final TextView timeView, firstView, secondView, thirdView, fourthView, fifthView;
    public final ExpenseForm allowance;

    public ClearStartTimeListener(DateTimeFieldClickListener owner, TextView timeView, ExpenseForm allowance, TextView firstView, TextView secondView, TextView thirdView, TextView fourthView, TextView fifthView) {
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
        owner.controller.startTimePicker.cancel();

        // A cleared start time becomes midnight rather than empty, matching how the end time is
        // cleared.
        timeView.setText("00:00");
        allowance.fromHr = "00";
        allowance.fromMin = "00";
        // The arguments are the same as in the end time clear listener; the time view is not
        // passed, and the new time reaches the duration only through the form.
        owner.controller.updateDuration(firstView, allowance, secondView, thirdView, fourthView, fifthView);
    }
}
