package expense.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import expense.detail.SheetAdapter;

/**
 * Listener class for handling the search action in the bottom sheet's EditText.
 * When the user presses the search button, this listener triggers the search action on the sheet's adapter
 * and hides the soft keyboard.
 */
public final class SearchEditorActionListener implements  TextView.OnEditorActionListener {
	public final BottomSheetManager sheetManager;
	public final SheetAdapter adapter;
	/**
	 * Constructor to initialize the SearchEditorActionListener.
	 *
	 * @param sheetManager The BottomSheetManager instance managing the bottom sheet.
	 * @param sheet The SheetAdapter instance responsible for handling the sheet's data and search logic.
	 */
	public SearchEditorActionListener(BottomSheetManager sheetManager, SheetAdapter sheet) {
		this.sheetManager = sheetManager;
		this.adapter = sheet;
	}

	/**
	 * Called when an editor action is performed (e.g., pressing the search key).
	 * This implementation triggers the search action on the adapter and hides the soft keyboard.
	 *
	 * @param v The EditText view where the action is performed.
	 * @param actionId The ID of the action (e.g., search key).
	 * @param event The event object associated with the action.
	 * @return False to indicate that the event is not consumed.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 3 is EditorInfo.IME_ACTION_SEARCH; other actions are left to the default handling.
		if (actionId == 3) { // 3 is the action ID for the search key
			if (adapter != null) {
				// Trigger the search action on the adapter with the EditText's content
				adapter.filter(v.getText());
				// Hide the soft keyboard after the search action is triggered
				InputMethodManager imm = (InputMethodManager) sheetManager.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sheetManager.searchEdit.getWindowToken(), 0);
			}
		}
		// Returning false lets the system continue handling the action as well.
		return false;
	}
}
