/*
 * Click listener that copies the field's text into the expense line's notes, but only if there is
 * any text, and then closes the current dialog.
 */
package expense.ui;

import android.view.View;
import android.widget.EditText;

import app.expense2.ExpenseLine;

public final class SaveAndRefreshClickListener implements View.OnClickListener {
    public final DialogManager2 dialog;
    public final EditText input;
    public final ExpenseLine entry;

    public SaveAndRefreshClickListener(DialogManager2 dialogManager2, EditText editText, ExpenseLine tImageEntry) {
        this.dialog = dialogManager2;
        this.input = editText;
        this.entry = tImageEntry;
    }

    @Override
    public final void onClick(View v) {
        // Null or empty text leaves the existing notes unchanged; the dialog closes in either
        // case.
        if(this.input.getText() != null && !this.input.getText().toString().isEmpty()) {
            this.entry.lineNotes = this.input.getText().toString();
        }

        this.dialog.dismissCurrent();
    }
}
