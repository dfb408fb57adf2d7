package expense.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.expense.AppUtils;
import app.expense2.ExpenseForm;
import dk.garnonor.expense.R;
import keyboard.InputListener;

/**
 * Routes clicks on the date, time and allowance amount fields: date and time fields open a picker,
 * amount fields open the custom keyboard.
 */
public final class DateTimeFieldClickListener implements View.OnClickListener {
    public final DialogManager2 controller;
    public final DatePickerDialog.OnDateSetListener startDateListener, endDateListener;
    public final TimePickerDialog.OnTimeSetListener startTimeListener, endTimeListener;
    public final TextView startDateView, firstView, secondView, thirdView, fourthView, startTimeView, endTimeView;
    public final ExpenseForm allowance;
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
        if (view.getId() == R.id.start_date) {
            // Calendar fields 1, 2, 5 are YEAR, MONTH (zero based) and DAY_OF_MONTH, so the picker
            // opens on the last chosen start date.
            this.controller.startDatePicker = new DatePickerDialog(this.controller.activity, this.startDateListener, this.controller.startCalendar.get(1), this.controller.startCalendar.get(2), this.controller.startCalendar.get(5));
            AlertDialog picker = this.controller.startDatePicker;
            TextView dateView = this.startDateView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView secondView = this.secondView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            // -3 is DialogInterface.BUTTON_NEUTRAL.
            picker.setButton(-3, "Clear", new ClearStartDateListener(this, dateView, allowance, firstView, secondView, thirdView, fourthView));
            this.controller.startDatePicker.show();
        } else if (view.getId() == R.id.end_date) {
            // Opens on endCalendar; secondView is the end date field and goes to the clear handler
            // as the view to empty.
            this.controller.endDatePicker = new DatePickerDialog(this.controller.activity, this.endDateListener, this.controller.endCalendar.get(1), this.controller.endCalendar.get(2), this.controller.endCalendar.get(5));
            AlertDialog picker = this.controller.endDatePicker;
            TextView dateView = this.secondView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView startDateView = this.startDateView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            // The start date view fills the slot secondView takes elsewhere, matching the order
            // ClearEndDateListener passes on.
            picker.setButton(-3, "Clear", new ClearEndDateListener(this, dateView, allowance, firstView, startDateView, thirdView, fourthView));
            this.controller.endDatePicker.show();
        } else if (view.getId() == R.id.start_time) {
            // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE; true selects 24 hour mode,
            // matching the "00:00" format.
            this.controller.startTimePicker = new TimePickerDialog(this.controller.activity, this.startTimeListener, this.controller.startTimeCalendar.get(11), this.controller.startTimeCalendar.get(12), true);
            AlertDialog picker = this.controller.startTimePicker;
            TextView timeView = this.startTimeView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView startDateView = this.startDateView;
            TextView secondView = this.secondView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            // The picker is stored on the controller before show() so the clear handler can cancel
            // that instance.
            picker.setButton(-3, "Clear", new ClearStartTimeListener(this, timeView, allowance, firstView, startDateView, secondView, thirdView, fourthView));
            this.controller.startTimePicker.show();
        } else if (view.getId() == R.id.end_time) {
            this.controller.endTimePicker = new TimePickerDialog(this.controller.activity, this.endTimeListener, this.controller.endTimeCalendar.get(11), this.controller.endTimeCalendar.get(12), true);
            AlertDialog picker = this.controller.endTimePicker;
            TextView timeView = this.endTimeView;
            ExpenseForm allowance = this.allowance;
            TextView firstView = this.firstView;
            TextView startDateView = this.startDateView;
            TextView secondView = this.secondView;
            TextView thirdView = this.thirdView;
            TextView fourthView = this.fourthView;
            picker.setButton(-3, "Clear", new ClearEndTimeListener(this, timeView, allowance, firstView, startDateView, secondView, thirdView, fourthView));
            this.controller.endTimePicker.show();
        } else if (view.getId() == R.id.priv_value
                || view.getId() == R.id.nodeduct_breakfast_edit
                || view.getId() == R.id.nodeduct_lunch_edit
                || view.getId() == R.id.nodeduct_dinner_edit || view.getId() == R.id.nodeduct_free_food_edit) {
            // The cast assumes each listed id is an EditText.
            DialogManager2.showKeyboard(this.controller, (EditText) view, this.inputType, this.inputCallback);
            // The system keyboard stays hidden while the app's own keyboard is up.
            AppUtils.setSoftInputHidden(this.controller.activity);
        }
    }
}
