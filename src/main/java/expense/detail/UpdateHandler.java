/*
 * Applies a choice made for one expense line, as picked by the mode given at construction: 0 a
 * currency, 1 a payment card, any other value the notes result. It serves as both a bottom-sheet
 * and a DialogManager2 callback, and ClickResultHandler creates it with mode 2 for its notes
 * dialog. Only "clicked" events act.
 */
package expense.detail;

import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;
import app.expense.AppUtils;

public final class UpdateHandler implements BottomSheetManager.BottomSheetCallback, DialogManager2.ResultCallback {
  public final ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder;
  public final ExpenseLine item;
  public final int mode;

  public UpdateHandler(ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder, ExpenseLine item, int i) {
    this.holder = holder;
    this.item = item;
    this.mode = i;
  }

  @Override
  public final void onEvent(String a, Object[] c) {
    ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder;
    int i = this.mode;
    ExpenseLine item = this.item;
    holder = this.holder;
    switch (i) {
      case 0:
        if (a.equalsIgnoreCase("clicked")) {
          PaymentOption option = (PaymentOption) c[0];
          // The option key becomes the currency and its dataValue the exchange rate. Both go to
          // the views and the line before updateTotal recomputes the line and "updateTop" is sent.
          holder.lineHolder.currencyValue.setText(option.key);
          holder.lineHolder.currencyValue.setTag(option.dataValue);
          holder.lineHolder.rateValue.setText(option.dataValue);
          ExpenseDetailAdapter.ExpenseLineViewHolder lineHolder = holder.lineHolder;
          item.currency = option.key;
          item.exchangeRate = option.dataValue;
          lineHolder.adapter.updateTotal(lineHolder);
          holder.lineHolder.adapter.actionListener.onAction("updateTop", item);
        }
        return;
      case 1:
        if (a.equalsIgnoreCase("clicked")) {
          PaymentOption option = (PaymentOption) c[0];
          holder.lineHolder.cardValue.setText(option.value);
          holder.lineHolder.cardValue.setTag(Integer.valueOf(option.optionId));
          item.expPayMethodId = option.optionId;
          item.expPayMethodStr = option.value;
          // The card's payment type is applied only while the pay type field is blank, so a pay
          // type already shown is kept.
          if (holder.lineHolder.payTypeValue.getText().toString().trim().isEmpty()) {
            ExpenseDetailAdapter adapter = holder.lineHolder.adapter;
            ExpenseDetailAdapter.applyPayType(option.paymentType, item, adapter.currentHolder);
          }
        }
        return;
      default:
        // Notes mode: marks the notes button selected and asks for the line's notes to be shown.
        if (a.equalsIgnoreCase("clicked")) {
          holder.lineHolder.adapter.notesButton.setSelected(true);
          holder.lineHolder.adapter.actionListener.onAction("showHideNotes", item);
        }
    }
  }
}
