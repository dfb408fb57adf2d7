/*
 * Applies the picked start time: hour and minute go into the manager's startTimeCalendar, the time
 * is shown in timeView as HH:mm and split back into the form's fromHr and fromMin, and then
 * updateDuration recomputes days, hours and total.
 */
package expense.ui;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.expense2.ExpenseForm;

public final class StartTimeListener implements TimePickerDialog.OnTimeSetListener {
   public final TextView errorView;
   public final TextView dateView;
   public final TextView durationView;
   public final TextView endDateView;
   public final TextView amountView;
   public final ExpenseForm expenseRecord;
   public final DialogManager2 dialogManager;
   public final TextView timeView;

   public StartTimeListener(DialogManager2 dialogManager, TextView timeView, ExpenseForm expenseRecord, TextView errorView, TextView dateView, TextView endDateView, TextView durationView, TextView amountView) {
      this.dialogManager = dialogManager;
      this.timeView = timeView;
      this.expenseRecord = expenseRecord;
      this.errorView = errorView;
      this.dateView = dateView;
      this.endDateView = endDateView;
      this.durationView = durationView;
      this.amountView = amountView;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
      this.dialogManager.startTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
      this.dialogManager.startTimeCalendar.set(Calendar.MINUTE, minute);
      TextView target = this.timeView;
      Date time = this.dialogManager.startTimeCalendar.getTime();
      // The 24-hour HH:mm pattern pads both parts, so 7:30 shows "07:30" and becomes fromHr "07"
      // and fromMin "30".
      String formatted = (new SimpleDateFormat("HH:mm")).format(time);
      target.setText(formatted);
      String[] parts = this.timeView.getText().toString().split(":");
      this.expenseRecord.fromHr = parts[0];
      this.expenseRecord.fromMin = parts[1];
      // In updateDuration, errorView is the total view, dateView the from-date view, endDateView
      // the to-date view, durationView the days view and amountView the hours view.
      this.dialogManager.updateDuration(this.errorView, this.expenseRecord, this.dateView, this.endDateView, this.durationView, this.amountView);
   }
}
