/*
 * Takes the choice made in a bottom sheet for one expense line and writes it both to that line's
 * views and to its ExpenseLine. The mode fixed at construction decides which field the choice
 * fills: 0 the travel, 1 the expense type, any other value the pay type. Only events named
 * "clicked", in any letter case, act, and they expect the picked object in b[0].
 */
package expense.detail;

import android.app.Activity;

import dk.garnonor.expense.R;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import app.expense.model.ExpenseType;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;

public final class ClickResultHandler implements BottomSheetManager.BottomSheetCallback {
  public final ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder;
  public final ExpenseLine item;
  public final int mode;

  public ClickResultHandler(ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder, ExpenseLine item, int i) {
    this.mode = i;
    this.holder = holder;
    this.item = item;
  }

  @Override
  public final void onEvent(String a, Object[] b) {
    int i = this.mode;
    ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder = this.holder;
    ExpenseLine item = this.item;
    switch (i) {
      case 0:
        if (a.equalsIgnoreCase("clicked")) {
          PaymentOption option = (PaymentOption) b[0];
          holder.lineHolder.travelValue.setText(option.value);
          holder.lineHolder.travelValue.setTag(option.key);
          // An empty key means no travel and stores 0; otherwise the key is parsed, so "42" stores
          // 42 and a non-numeric key throws NumberFormatException.
          item.travelId = !option.key.isEmpty() ? Integer.parseInt(option.key) : 0;
        }
        return;

      case 1:
        if (a.equalsIgnoreCase("clicked")) {
          ExpenseType type = (ExpenseType) b[0];
          ExpenseDetailAdapter.ExpenseLineViewHolder lineHolder = holder.lineHolder;
          ExpenseDetailAdapter.ExpenseLineViewHolder.applyExpenseType(
              lineHolder, true, type, item, lineHolder.adapter.currentHolder);
          // An allowance type opens the allowance screen and skips the notes handling. A type that
          // requires notes enables the notes button. If the line has no notes, it opens an edit
          // dialog whose result goes to UpdateHandler in mode 2; otherwise it shows the existing
          // notes at once.
          if (type.isAllowance) {
            holder.lineHolder.adapter.actionListener.onAction("showAllownceScreen", item);
          } else if (type.notesReq) {
            holder.lineHolder.adapter.notesButton.setEnabled(true);
            if (item.lineNotes.isEmpty()) {
              DialogManager2 dialogManager = DialogManager2.getInstance();
              Activity activity = holder.lineHolder.adapter.activity;
              dialogManager.showEditDialog(activity, activity.getString(R.string.add_notes),
                  type.helpText, item, item.lineNotes, new UpdateHandler(holder, item, 2));
            } else {
              holder.lineHolder.adapter.notesButton.setSelected(true);
              holder.lineHolder.adapter.actionListener.onAction("showHideNotes", item);
            }
          }
        }
        return;
      default:
        if (a.equalsIgnoreCase("clicked")) {
          PaymentOption option = (PaymentOption) b[0];
          holder.lineHolder.payTypeValue.setText(option.value);
          holder.lineHolder.payTypeValue.setTag(option.key);
          // The model keeps the numeric optionId while the view keeps the key as its tag.
          item.expPayTypeId = option.optionId;
        }
    }
  }
}
