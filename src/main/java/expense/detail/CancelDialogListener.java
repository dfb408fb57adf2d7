/*
 * A dialog button handler for one expense line: it cancels the adapter's date picker and clears
 * the date both in the line's date field and in the ExpenseLine itself, using an empty string
 * rather than null.
 */
package expense.detail;

import android.content.DialogInterface;

import app.expense2.ExpenseLine;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
  public final ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder;
  public final ExpenseLine item;

  public CancelDialogListener(ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder, ExpenseLine item) {
    this.holder = holder;
    this.item = item;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder = this.holder;
    ExpenseLine item = this.item;
    holder.lineHolder.adapter.datePicker.cancel();
    holder.lineHolder.dateValue.setText("");
    item.date = "";
  }
}
