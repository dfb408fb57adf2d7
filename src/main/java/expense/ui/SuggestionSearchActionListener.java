/*
 * Handles the search key on the suggestion sheet's search field. It hides the soft keyboard, then
 * passes the adapter's current items and the trimmed query to the sheet callback as an "On_Search"
 * event.
 */
package expense.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class SuggestionSearchActionListener implements TextView.OnEditorActionListener {
    public final BottomSheetManager presenter;

    public SuggestionSearchActionListener(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }


    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH){

            InputMethodManager imm = (InputMethodManager)presenter.activity.getSystemService( Context.INPUT_METHOD_SERVICE);
            // Uses the search edit's window token rather than the view v that fired the action.
            imm.hideSoftInputFromWindow(presenter.searchEdit.getWindowToken(), 0);

            BottomSheetManager.BottomSheetCallback cnt = presenter.callback;
            String str = v.getText().toString().trim();

            if (cnt != null) cnt.onEvent("On_Search", presenter.adapter.items, str);
        }
        // Returning false leaves the action unconsumed, so default handling can still apply; other
        // action ids are ignored.
        return false;
    }
}
