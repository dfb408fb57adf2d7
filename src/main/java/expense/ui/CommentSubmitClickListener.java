/*
 * Submit handler for a comment dialog. When the field holds text and a result callback exists, it
 * closes the dialog, stores the text as the expense line's notes and reports "clicked" with the
 * text and false. Otherwise it leaves the dialog open and shows a toast.
 */
package expense.ui;

import android.view.View;
import android.widget.EditText;

import app.expense.AppUtils;
import app.expense2.ExpenseLine;

public final class CommentSubmitClickListener implements View.OnClickListener {
    public final DialogManager2 dialog;
    public final EditText input;
    public final DialogManager2.ResultCallback resultCallback;
    public final ExpenseLine entry;

    public CommentSubmitClickListener(DialogManager2 dialogManager2, EditText editText, DialogManager2.ResultCallback resultCallback, ExpenseLine tImageEntry) {
        this.dialog = dialogManager2;
        this.input = editText;
        this.resultCallback = resultCallback;
        this.entry = tImageEntry;
    }

    @Override
    public final void onClick(View v) {
        // A null callback also leads to the toast branch, even when text was typed, and the notes
        // are then not saved.
        if(this.input.getText() != null && !this.input.getText().toString().isEmpty() && this.resultCallback != null) {
            this.dialog.dismissCurrent();
            this.entry.lineNotes = this.input.getText().toString();
            this.resultCallback.onEvent("clicked", this.input.getText().toString(), Boolean.valueOf(false));
        } else {
            AppUtils.showToastWithContext(this.dialog.activity, "Please add a comment");
        }

    }
}
