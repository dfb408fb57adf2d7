/*
 * Handles the confirm button of an allowance dialog. It either closes the current dialog and
 * reports an "allownceAdded" event with the allowance form, or keeps the dialog open when a
 * comment is required but missing. When a comment is required, the typed comment takes the place
 * of the allowance type as the event's second argument.
 */
package expense.ui;

import android.view.View;
import android.widget.EditText;

import app.expense.AppUtils;
import app.expense2.ExpenseForm;
import app.callbacks.ActionCallback;

public final class AllowanceAddClickListener implements View.OnClickListener {
    public final DialogManager2 controller;
    public final boolean withComment, notifyListener;
    public final DialogManager2.ResultCallback listener;
    public final String allowanceType;
    public final ExpenseForm allowance;
    public final EditText commentField;

    public AllowanceAddClickListener(DialogManager2 controller, boolean withComment, boolean notifyListener, ActionCallback listener, String allowanceType, ExpenseForm allowance, EditText commentField) {
        this.controller = controller;
        this.withComment = withComment;
        this.notifyListener = notifyListener;
        this.listener = listener;
        this.allowanceType = allowanceType;
        this.allowance = allowance;
        this.commentField = commentField;
    }

    @Override
    public final void onClick(View view) {
        // Without the comment requirement, the event carries allowanceType as its second argument.
        if (!this.withComment) {
            this.controller.dismissCurrent();
            if (this.notifyListener && this.listener != null) {
                this.listener.onEvent("allownceAdded", this.allowanceType, this.allowance);
            }
        } else if (!this.commentField.getText().toString().isEmpty()) {
            this.controller.dismissCurrent();
            if (this.notifyListener && this.listener != null) {
                this.listener.onEvent("allownceAdded", this.commentField.getText().toString(), this.allowance);
            }
        } else {
            // The dialog is not dismissed here, so the user can type a comment and tap the button
            // again.
            AppUtils.showToastInActivity(controller.activity, "Please add a comment");
        }
    }
}
