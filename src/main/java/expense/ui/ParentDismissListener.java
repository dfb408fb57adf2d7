/*
 * Forwards a dialog's dismissal to the owning bottom sheet, so the sheet runs its own dismiss
 * logic whenever that dialog closes.
 */
package expense.ui;

import android.content.DialogInterface;

public final class ParentDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetManager owner;

    public ParentDismissListener(BottomSheetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.owner.dismiss();
    }
}
