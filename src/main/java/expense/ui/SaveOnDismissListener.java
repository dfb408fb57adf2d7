/*
 * Dismiss-listener counterpart of the save button: when the dialog closes, any non-empty text in
 * the field becomes the expense line's notes, and then dismissCurrent runs.
 */
package expense.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.expense2.ExpenseLine;

public final class SaveOnDismissListener implements DialogInterface.OnDismissListener {
    public final DialogManager2 dialog;
    public final EditText input;
    public final ExpenseLine entry;

    public SaveOnDismissListener(DialogManager2 dialogManager2, EditText editText, ExpenseLine tImageEntry) {
        this.dialog = dialogManager2;
        this.input = editText;
        this.entry = tImageEntry;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Because this runs on any dismissal, text typed before the dialog is closed some other
        // way is still saved to the line.
        if(this.input.getText() != null && !this.input.getText().toString().isEmpty()) {
            this.entry.lineNotes = this.input.getText().toString();
        }

        this.dialog.dismissCurrent();
    }
}
