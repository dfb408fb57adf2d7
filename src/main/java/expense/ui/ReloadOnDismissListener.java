/*
 * On dismissal of its dialog, this listener only calls dismissCurrent on DialogManager2; it holds
 * no callback and sends no event.
 */
package expense.ui;

import android.content.DialogInterface;

public final class ReloadOnDismissListener implements DialogInterface.OnDismissListener {
    public final DialogManager2 dialog;

    public ReloadOnDismissListener(DialogManager2 dialogManager2) {
        this.dialog = dialogManager2;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.dialog.dismissCurrent();
    }
}
