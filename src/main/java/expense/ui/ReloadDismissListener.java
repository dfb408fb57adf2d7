/*
 * Dismisses the owning bottom sheet whenever the dialog it is registered on is dismissed, without
 * checking which dialog that is.
 */
package expense.ui;

import android.content.DialogInterface;

public final class ReloadDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetManager owner;

    public ReloadDismissListener(BottomSheetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.owner.dismiss();
    }
}
