/*
 * Dismiss listener that calls dismissCurrent on DialogManager2 whenever its dialog closes, passing
 * no result or event to any callback.
 */
package expense.ui;

import android.content.DialogInterface;

public final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    public final DialogManager2 dialog;

    public RefreshOnDismissListener(DialogManager2 dialogManager2) {
        this.dialog = dialogManager2;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.dialog.dismissCurrent();
    }
}
