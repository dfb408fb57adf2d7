/*
 * Click listener for removing an attachment. It closes the current dialog and then, if a result
 * callback exists, reports "removeImage" with the flag, the index and the attachment fixed at
 * construction.
 */
package expense.ui;

import android.view.View;

import app.expense.model.Attachment;

public final class RemoveImageClickListener implements View.OnClickListener {
    public final DialogManager2 dialog;
    public final boolean dismiss;
    public final Attachment image;
    /**
     * Sent boxed as the second event argument; this class does not check its range.
     */
    public final int num;
    public final DialogManager2.ResultCallback resultCallback;

    public RemoveImageClickListener(DialogManager2 dialogManager2, DialogManager2.ResultCallback resultCallback, boolean dismiss, int num, Attachment image) {
        this.dialog = dialogManager2;
        this.resultCallback = resultCallback;
        this.dismiss = dismiss;
        this.num = num;
        this.image = image;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismissCurrent();
        if(this.resultCallback != null) {
            this.resultCallback.onEvent("removeImage", Boolean.valueOf(this.dismiss), Integer.valueOf(this.num), this.image);
        }

    }
}
