/*
 * Handles the editor action on a bottom sheet's search field. For action id 3 it sends the field's
 * current text to the callback and hides the soft keyboard, using the sheet's search field window
 * token.
 */
package expense.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import expense.detail.InputListener;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final BottomSheetManager owner;
    public final InputListener callback;

    public EditorActionListener(BottomSheetManager owner, InputListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 3) {
            // callback is used without a null check, so it must be supplied.
            this.callback.onTextChanged(view.getText());
            ((InputMethodManager) this.owner.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.owner.searchEdit.getWindowToken(), 0);
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs.
        return false;
    }
}
