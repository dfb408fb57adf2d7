/*
 * Closes the bottom sheet through host.dismiss when the view it is attached to is clicked.
 */
package expense.ui;

import android.view.View;

public final class SheetCloseClickListener implements View.OnClickListener {
   public final BottomSheetManager host;

   public SheetCloseClickListener(BottomSheetManager host) {
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      this.host.dismiss();
   }
}
