/*
 * Applies the picked start date: the date goes into the manager's startCalendar, is stored on the
 * form as fromDate and shown in dateView, and then updateDuration recomputes days, hours and
 * total.
 */
package expense.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import app.expense.AppUtils;
import app.expense2.ExpenseForm;

public final class StartDateListener implements DatePickerDialog.OnDateSetListener {
   public final TextView dateView;
   public final DialogManager2 dialogManager;
   public final ExpenseForm expenseRecord;
   public final TextView errorView;
   public final TextView timeView;
   public final TextView startTimeView;
   public final TextView endTimeView;

   public StartDateListener(DialogManager2 dialogManager, ExpenseForm expenseRecord, TextView dateView, TextView errorView, TextView timeView, TextView startTimeView, TextView endTimeView) {
      this.dialogManager = dialogManager;
      this.expenseRecord = expenseRecord;
      this.dateView = dateView;
      this.errorView = errorView;
      this.timeView = timeView;
      this.startTimeView = startTimeView;
      this.endTimeView = endTimeView;
   }

   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
      this.dialogManager.startCalendar.set(Calendar.YEAR, year);
      // month arrives zero-based from the picker, as Calendar.MONTH expects; hour and minute of
      // startCalendar are left as they were.
      this.dialogManager.startCalendar.set(Calendar.MONTH, month);
      this.dialogManager.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      this.expenseRecord.fromDate = AppUtils.formatDate(this.dialogManager.startCalendar.getTime());
      this.dateView.setText(this.expenseRecord.fromDate);
      // In updateDuration, errorView is the total view, dateView the from-date view, timeView the
      // to-date view, startTimeView the days view and endTimeView the hours view.
      this.dialogManager.updateDuration(this.errorView, this.expenseRecord, this.dateView, this.timeView, this.startTimeView, this.endTimeView);
   }
}
