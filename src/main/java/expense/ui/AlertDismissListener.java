/*
 * Dismiss-listener form of the alert handler: whenever the dialog closes, it calls dismissCurrent
 * and reports "alertClicked" with the stored boolean to the result callback, if one exists.
 */
package expense.ui;

import android.content.DialogInterface;

public final class AlertDismissListener implements DialogInterface.OnDismissListener {
    public final DialogManager2 dialog;
    public final boolean dismiss;
    public final DialogManager2.ResultCallback resultCallback;

    public AlertDismissListener(DialogManager2 dialogManager2, DialogManager2.ResultCallback resultCallback, boolean z) {
        this.dialog = dialogManager2;
        this.resultCallback = resultCallback;
        this.dismiss = z;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal of the dialog it is attached to, whether from a button or
        // otherwise.
        this.dialog.dismissCurrent();
        if(this.resultCallback != null) {
            this.resultCallback.onEvent("alertClicked", Boolean.valueOf(this.dismiss));
        }
    }
}
