/*
 * Routes taps on the allowance dialog's date, time and amount fields. Date and time fields open a
 * new picker seeded from the controller's stored calendars, and amount fields open the app's own
 * keyboard. Each new picker is saved on the controller before it is shown, and the clear listeners
 * later cancel it through that reference. The shared TextViews and the form are handed to those
 * clear listeners so that clearing a field recomputes the duration with the same view order as the
 * other fields.
 */
package expense.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import app.expense.AppUtils;
import app.expense2.ExpenseForm;
import dk.garnonor.expense.R;
import keyboard.InputListener;

public final class DateTimeFieldClickListener implements View.OnClickListener {
    public final DialogManager2 controller;
    /**
     * These set listeners are passed straight to the pickers; they, not this class, handle a
     * chosen date or time.
     */
    public final DatePickerDialog.OnDateSetListener startDateListener, endDateListener;
    public final TimePickerDialog.OnTimeSetListener startTimeListener, endTimeListener;
    /**
     * secondView is the end date view, since the end date branch clears it; startTimeView and
     * endTimeView are used only to build the time clear listeners.
     */
    public final TextView startDateView, firstView, secondView, thirdView, fourthView, startTimeView, endTimeView;
    public final ExpenseForm allowance;
    /**
     * inputType and inputCallback are used only for the amount fields, which open the app's own
     * keyboard.
     */
    public final int inputType;
    public final InputListener inputCallback;

    public DateTimeFieldClickListener(DialogManager2 controller, StartDateListener startDateListener,
                                      TextView startDateView, ExpenseForm allowance, TextView firstView, TextView secondView, TextView thirdView,
                                      TextView fourthView, EndDateListener endDateListener,
                                      StartTimeListener startTimeListener, TextView startTimeView,
                                      EndTimeListener endTimeListener, TextView endTimeView,
                                      int inputType, InputListener callback) {
        this.controller = controller;
        this.startDateListener = startDateListener;
        this.startDateView = startDateView;
        this.allowance = allowance;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.endDateListener = endDateListener;
        this.startTimeListener = startTimeListener;
        this.startTimeView = startTimeView;
        this.endTimeListener = endTimeListener;
        this.endTimeView = endTimeView;
        this.inputType = inputType;
        this.inputCallback = callback;
    }

    // Each picker gets a neutral "Clear" button that resets its field.
    @Override
    public final void onClick(View view) {
        // A view whose id matches none of the branches is ignored.
        if (view.getId() == R.id.start_date) {
            // MONTH is zero based, as the picker expects, so it opens on the last chosen start
            // date.
            this.controller.startDatePicker = new DatePickerDialog(this.controller.activity, this.startDateListener, this.controller.startCalendar.get(Calendar.YEAR), this.controller.startCalendar.get(Calendar.MONTH), this.controller.startCalendar.get(Calendar.DAY_OF_MONTH));
            // A new dialog is built on every tap and replaces the controller's reference, so the
            // clear listener cancels the most recently created picker.
            AlertDialog picker = this.controller.startDatePicker;
            TextView dateView = this.startDateView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView secondView = this.secondView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            picker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new ClearStartDateListener(this, dateView, allowance, firstView, secondView, thirdView, fourthView));
            this.controller.startDatePicker.show();
        } else if (view.getId() == R.id.end_date) {
            // Seeded from endCalendar, so it opens on the last chosen end date, separately from
            // the start date.
            this.controller.endDatePicker = new DatePickerDialog(this.controller.activity, this.endDateListener, this.controller.endCalendar.get(Calendar.YEAR), this.controller.endCalendar.get(Calendar.MONTH), this.controller.endCalendar.get(Calendar.DAY_OF_MONTH));
            AlertDialog picker = this.controller.endDatePicker;
            // The end date field is secondView, while startDateView fills the clear listener's
            // second slot, which keeps updateDuration's start-then-end order.
            TextView dateView = this.secondView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView startDateView = this.startDateView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            picker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new ClearEndDateListener(this, dateView, allowance, firstView, startDateView, thirdView, fourthView));
            this.controller.endDatePicker.show();
        } else if (view.getId() == R.id.start_time) {
            // true selects 24 hour mode, matching the "00:00" format.
            this.controller.startTimePicker = new TimePickerDialog(this.controller.activity, this.startTimeListener, this.controller.startTimeCalendar.get(Calendar.HOUR_OF_DAY), this.controller.startTimeCalendar.get(Calendar.MINUTE), true);
            // The clear listener receives firstView, the start date, the end date, thirdView and
            // fourthView in that order, so its own secondView and thirdView are the two date
            // views.
            AlertDialog picker = this.controller.startTimePicker;
            TextView timeView = this.startTimeView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView startDateView = this.startDateView;
            TextView secondView = this.secondView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            picker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new ClearStartTimeListener(this, timeView, allowance, firstView, startDateView, secondView, thirdView, fourthView));
            this.controller.startTimePicker.show();
        } else if (view.getId() == R.id.end_time) {
            // Seeded from endTimeCalendar and shown in 24 hour mode, like the start time picker.
            this.controller.endTimePicker = new TimePickerDialog(this.controller.activity, this.endTimeListener, this.controller.endTimeCalendar.get(Calendar.HOUR_OF_DAY), this.controller.endTimeCalendar.get(Calendar.MINUTE), true);
            AlertDialog picker = this.controller.endTimePicker;
            TextView timeView = this.endTimeView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView startDateView = this.startDateView;
            TextView secondView = this.secondView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            // The view order is the same as for the start time clear listener, so both time clears
            // call updateDuration with identical view arguments.
            picker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new ClearEndTimeListener(this, timeView, allowance, firstView, startDateView, secondView, thirdView, fourthView));
            this.controller.endTimePicker.show();
        } else if (view.getId() == R.id.priv_value
                || view.getId() == R.id.nodeduct_breakfast_edit
                || view.getId() == R.id.nodeduct_lunch_edit
                || view.getId() == R.id.nodeduct_dinner_edit || view.getId() == R.id.nodeduct_free_food_edit) {
            // The cast assumes that every listed id belongs to an EditText.
            DialogManager2.showKeyboard(this.controller, (EditText) view, this.inputType, this.inputCallback);
            // The system keyboard stays hidden while the app's own keyboard is up.
            AppUtils.setSoftInputHidden(this.controller.activity);
        }
    }
}
