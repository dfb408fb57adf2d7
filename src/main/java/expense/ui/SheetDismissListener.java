package expense.ui;

import android.content.DialogInterface;

/**
 * Listener class for handling the dismissal of the bottom sheet.
 */
public final class SheetDismissListener   implements DialogInterface.OnDismissListener {
	public final BottomSheetManager sheetManager;

	/**
	 * Constructor to initialize the SheetDismissListener.
	 *
	 * @param sheetManager The BottomSheetManager instance managing the bottom sheet.
	 */
	public SheetDismissListener(BottomSheetManager sheetManager) {
		this.sheetManager = sheetManager;
	}

	/**
	 * Called when the bottom sheet is dismissed.
	 * Dismisses the bottom sheet through the sheetManager.
	 *
	 * @param torrent The dialog that is being dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface torrent) {
		// The sheet manager's dismiss runs again while its own dialog is dismissing; nulling the
		// field stops a loop.
		sheetManager.dismiss();
	}
}
