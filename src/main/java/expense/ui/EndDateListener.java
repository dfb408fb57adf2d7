/*
 * Applies the picked end date: the date is written into the manager's endCalendar, stored on the
 * form as toDate and shown in timeView, and then updateDuration recomputes days, hours and total.
 */
package expense.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import app.expense.AppUtils;
import app.expense2.ExpenseForm;

public final class EndDateListener implements DatePickerDialog.OnDateSetListener {
   public final ExpenseForm expenseRecord;
   public final DialogManager2 dialogManager;
   public final TextView timeView;
   public final TextView endDateView;
   public final TextView errorView;
   public final TextView dateView;
   public final TextView startTimeView;

   public EndDateListener(DialogManager2 dialogManager, ExpenseForm expenseRecord, TextView timeView, TextView endDateView, TextView errorView, TextView dateView, TextView startTimeView) {
      this.dialogManager = dialogManager;
      this.expenseRecord = expenseRecord;
      this.timeView = timeView;
      this.endDateView = endDateView;
      this.errorView = errorView;
      this.dateView = dateView;
      this.startTimeView = startTimeView;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
      this.dialogManager.endCalendar.set(Calendar.YEAR, year);
      // month comes from the picker zero-based, matching Calendar.MONTH, so it is set unchanged;
      // hour and minute of endCalendar are left as they were.
      this.dialogManager.endCalendar.set(Calendar.MONTH, month);
      this.dialogManager.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      this.expenseRecord.toDate = AppUtils.formatDate(this.dialogManager.endCalendar.getTime());
      this.timeView.setText(this.expenseRecord.toDate);
      // In updateDuration, endDateView is the total view, errorView the from-date view, timeView
      // the to-date view, dateView the days view and startTimeView the hours view.
      this.dialogManager.updateDuration(this.endDateView, this.expenseRecord, this.errorView, this.timeView, this.dateView, this.startTimeView);
   }
}
