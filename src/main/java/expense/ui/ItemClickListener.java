/*
 * Handles a tap on a payment option row in the bottom sheet: the sheet held by host is closed
 * first, then the option and its position go to the callback, if any, as a "clicked" event.
 */
package expense.ui;

import androidx.recyclerview.widget.RecyclerView;

import expense.detail.SheetAdapter;
import app.expense2.PaymentOption;

public final class ItemClickListener implements SheetAdapter.SheetItemListener {
   public final BottomSheetManager host;
   public final BottomSheetManager.BottomSheetCallback callback;

   public ItemClickListener(BottomSheetManager host, RecyclerView recyclerView, BottomSheetManager.BottomSheetCallback callback) {
      this.host = host;
      this.callback = callback;
   }

   @Override
   public final void onItemClick(int position, PaymentOption option) {
      this.host.dismiss();
      BottomSheetManager.BottomSheetCallback current = this.callback;
      if (current != null) {
         current.onEvent("clicked", option, position);
      }

   }
}
