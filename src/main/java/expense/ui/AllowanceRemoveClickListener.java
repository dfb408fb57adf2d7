/*
 * Handles the cancel button of an allowance dialog. It always closes the current dialog, and it
 * reports "allownceNotAdded" with the current comment text and the form only when the allowance
 * was marked as added.
 */
package expense.ui;

import android.view.View;
import android.widget.EditText;

import app.expense2.ExpenseForm;
import app.callbacks.ActionCallback;

public final class AllowanceRemoveClickListener implements View.OnClickListener {
    public final DialogManager2 controller;
    public final boolean added;
    public final DialogManager2.ResultCallback listener;
    public final EditText commentField;
    public final ExpenseForm allowance;

    public AllowanceRemoveClickListener(DialogManager2 controller, boolean added, ActionCallback listener, EditText commentField, ExpenseForm allowance) {
        this.controller = controller;
        this.added = added;
        this.listener = listener;
        this.commentField = commentField;
        this.allowance = allowance;
    }

    @Override
    public final void onClick(View view) {
        this.controller.dismissCurrent();
        // When added is false, the dismissal is silent and no listener is told.
        if (this.added) {
            if(listener != null) listener.onEvent("allownceNotAdded", this.commentField.getText().toString(), this.allowance);
        }
    }
}
