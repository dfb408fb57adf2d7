package expense.ui;

import android.view.View;

/**
 * Listener class for handling dismiss button clicks.
 */
public final class DismissClickListener  implements View.OnClickListener {
	public final  BottomSheetManager sheetManager;
	/**
	 * Constructor to initialize the DismissClickListener.
	 *
	 * @param sheetManager The BottomSheetManager instance managing the bottom sheet.
	 */
	public DismissClickListener(BottomSheetManager sheetManager) {
		this.sheetManager = sheetManager;
	}

	/**
	 * Called when the dismiss button is clicked.
	 * Dismisses the bottom sheet.
	 *
	 * @param v The view that was clicked (the dismiss button).
	 */
	@Override
	public void onClick(View v) {
		// dismiss catches its own exceptions and does nothing if no sheet is showing.
		sheetManager.dismiss();
	}
}
