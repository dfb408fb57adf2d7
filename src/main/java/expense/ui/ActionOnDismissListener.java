/*
 * Dismiss listener that hands a dialog's dismissal on to the bottom sheet manager's dismiss,
 * leaving the sheet's callback set.
 */
package expense.ui;

import android.content.DialogInterface;

public final class ActionOnDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetManager presenter;

    public ActionOnDismissListener(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.presenter.dismiss();
    }
}
