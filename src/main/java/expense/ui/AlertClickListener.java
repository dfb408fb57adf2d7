/*
 * Click listener that closes the current dialog through DialogManager2, then, if a result callback
 * was given, reports an "alertClicked" event carrying the boolean fixed at construction.
 */
package expense.ui;

import android.view.View;

public final class AlertClickListener implements View.OnClickListener {
    public final DialogManager2 dialog;
    /**
     * Passed through as the event's only argument; it does not decide whether the dialog closes,
     * since onClick always dismisses.
     */
    public final boolean dismiss;
    public final DialogManager2.ResultCallback resultCallback;

    public AlertClickListener(DialogManager2 dialogManager2, DialogManager2.ResultCallback resultCallback, boolean z) {
        this.dialog = dialogManager2;
        this.resultCallback = resultCallback;
        this.dismiss = z;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismissCurrent();
        if(this.resultCallback != null) {
            this.resultCallback.onEvent("alertClicked", Boolean.valueOf(this.dismiss));
        }
    }
}
