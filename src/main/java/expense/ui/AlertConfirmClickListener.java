/*
 * Button listener that first calls dismissCurrent on DialogManager2 and then reports
 * "alertClicked" with its construction-time boolean to the optional result callback.
 */
package expense.ui;

import android.view.View;

public final class AlertConfirmClickListener implements View.OnClickListener {
    public final DialogManager2 dialog;
    public final boolean dismiss;
    public final DialogManager2.ResultCallback resultCallback;

    public AlertConfirmClickListener(DialogManager2 dialogManager2, DialogManager2.ResultCallback resultCallback, boolean z) {
        this.dialog = dialogManager2;
        this.resultCallback = resultCallback;
        this.dismiss = z;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismissCurrent();
        // A null callback is allowed: the dialog still closes and nothing is reported.
        if(this.resultCallback != null) {
            this.resultCallback.onEvent("alertClicked", Boolean.valueOf(this.dismiss));
        }
    }
}
