/*
 * Implements a dismiss listener rather than a click listener: when the dialog closes, it calls
 * DialogManager2's dismissCurrent and reports nothing.
 */
package expense.ui;

import android.content.DialogInterface;

public final class ReloadClickListener implements DialogInterface.OnDismissListener {
    public final DialogManager2 dialog;

    public ReloadClickListener(DialogManager2 dialogManager2) {
        this.dialog = dialogManager2;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.dialog.dismissCurrent();
    }
}
