/*
 * Closes the bottom sheet through host.dismiss whenever the dialog it is attached to is dismissed.
 */
package expense.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
   public final BottomSheetManager host;

   public DismissListener(BottomSheetManager host) {
      this.host = host;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      this.host.dismiss();
   }
}
