/*
 * Dismiss listener that sets the bottom sheet manager's callback to null before calling its
 * dismiss, so no further events reach it.
 */
package expense.ui;

import android.content.DialogInterface;

public final class ClearOnDismissListener implements DialogInterface.OnDismissListener {
    public final BottomSheetManager presenter;

    public ClearOnDismissListener(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        presenter.callback = null;
        presenter.dismiss();
    }
}
