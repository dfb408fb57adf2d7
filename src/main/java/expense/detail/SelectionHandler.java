/*
 * Writes a bottom-sheet choice for one expense line into its views and its ExpenseLine. Mode 0
 * sets the invoice marking and updates the error on the header row whose code is "3". Any other
 * mode sets the payment method and then the card and pay type fields that depend on it. Only
 * "clicked" events act, with the picked PaymentOption in b[0].
 */
package expense.detail;

import android.view.View;

import dk.garnonor.expense.R;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;
import expense.ui.BottomSheetManager;

import java.util.ArrayList;

public final class SelectionHandler implements BottomSheetManager.BottomSheetCallback {
  public final ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder;
  public final ExpenseLine item;
  public final int mode;

  public SelectionHandler(ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder, ExpenseLine item, int i) {
    this.holder = holder;
    this.item = item;
    this.mode = i;
  }

  @Override
  public final void onEvent(String a, Object[] b) {
    int i = mode;
    ExpenseLine item = this.item;
    ExpenseDetailAdapter.ExpenseLineViewHolder.ItemClickListener holder = this.holder;
    switch (i) {
      case 0:
        if (a.equalsIgnoreCase("clicked")) {
          PaymentOption p = (PaymentOption) b[0];
          holder.lineHolder.lineMarkingValue.setText(p.value);
          // The key is parsed as an integer, so a non-numeric key throws NumberFormatException.
          item.markInvoiceValue = Integer.parseInt(p.key);
          var rowPos = holder.lineHolder.adapter.findHeaderByCode("3");
          var headerHolder = holder.lineHolder.adapter.findHeaderView(holder.lineHolder.adapter.currentHolder,
              rowPos);
          // A non-zero marking needs a code-3 value for this line; without one the header shows
          // the missing-field message, otherwise any error is cleared. Nothing is shown when the
          // header view is not found.
          if (item.markInvoiceValue != 0 && !holder.lineHolder.adapter.hasCode3Value(item.id)) {
            if (headerHolder != null) {
              headerHolder.setError(holder.lineHolder.adapter.activity.getResources().getString(R.string.filed_missing_tittle));
            }
          } else {
            if (headerHolder != null) {
              headerHolder.setError(null);
            }
          }
        }
        return;
      default:
        if (a.equalsIgnoreCase("clicked")) {
          PaymentOption p = (PaymentOption) b[0];
          holder.lineHolder.paymentMethodValue.setText(p.value);
          holder.lineHolder.paymentMethodValue.setTag(p.key);
          String code = item.paymentMethod = p.key;
          item.payMethodStr = p.value;
          // A company card payment preselects the first available card
          if (code.equalsIgnoreCase("cmp")) {
            ArrayList<PaymentOption> cards;
            // Non-transactional lines take cards from primaryCards and transactional ones from
            // secondaryCards. When cards are available the card row is shown. A line that already
            // has a card (expPayMethodId not 0) keeps it; otherwise the first card and its payment
            // type are applied.
            if (!item.isTransactional && holder.lineHolder.adapter.paymentData.primaryCards.size() > 0) {
              holder.lineHolder.adapter.currentHolder.cardLayout.setVisibility(View.VISIBLE);
              if (item.expPayMethodId != 0) {
                return;
              }
              ExpenseDetailAdapter adapter = holder.lineHolder.adapter;
              adapter.applyCard(adapter.paymentData.primaryCards.get(0).optionId, item, holder.lineHolder.adapter.currentHolder);
              cards = holder.lineHolder.adapter.paymentData.primaryCards;
              ExpenseDetailAdapter.applyPayType(cards.get(0).paymentType, item, holder.lineHolder.adapter.currentHolder);
              return;
            }
            if (item.isTransactional && holder.lineHolder.adapter.paymentData.secondaryCards.size() > 0) {
              holder.lineHolder.adapter.currentHolder.cardLayout.setVisibility(View.VISIBLE);
              if (item.expPayMethodId != 0) {
                return;
              }
              ExpenseDetailAdapter adapter = holder.lineHolder.adapter;
              adapter.applyCard(adapter.paymentData.secondaryCards.get(0).optionId, item, holder.lineHolder.adapter.currentHolder);
              cards = holder.lineHolder.adapter.paymentData.secondaryCards;
              ExpenseDetailAdapter.applyPayType(cards.get(0).paymentType, item, holder.lineHolder.adapter.currentHolder);
              return;
            }
          }
          // Reached for any method other than "cmp", or for "cmp" when the matching card list is
          // empty. Card and pay type are cleared and hidden, and expPayTypeId returns to 1.
          holder.lineHolder.adapter.currentHolder.cardValue.setText("");
          holder.lineHolder.adapter.currentHolder.payTypeValue.setText("");
          holder.lineHolder.adapter.currentHolder.cardLayout.setVisibility(View.GONE);
          holder.lineHolder.adapter.currentHolder.payTypeLayout.setVisibility(View.GONE);
          item.expPayMethodStr = "";
          item.expPayMethodId = 0;
          item.expPayTypeId = 1;
        }
    }
  }
}
