package expense.ui;

import android.content.DialogInterface;

import expense.ui.DialogManager2.ResultCallback;

/**
 * Listener class for handling the "Cancel" button click in the dialog.
 */
public final class CancelClickListener  implements DialogInterface.OnClickListener {

	public final DialogManager dialogManager;
	public final ResultCallback eventCallback;

	/**
	 * Constructor to initialize the CancelClickListener.
	 *
	 * @param dialogManager The DialogManager instance managing the dialog.
	 * @param eventCallback The callback to be invoked when the "Cancel" button is clicked.
	 */
	public CancelClickListener(DialogManager dialogManager, ResultCallback eventCallback) {
		this.dialogManager = dialogManager;
		this.eventCallback = eventCallback;
	}

	/**
	 * Called when the "Cancel" button is clicked in the dialog.
	 * Triggers the callback and cancels the dialog.
	 *
	 * @param dialog The dialog instance.
	 * @param which The button that was clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The event name is fixed; the receiver tells OK from Cancel by this string.
		if (eventCallback != null) eventCallback.onEvent("On_Cancel");
		if (dialogManager.dialog != null) {
			// Clearing after cancel stops later listeners from cancelling the same dialog twice.
			dialogManager.dialog.cancel();
			dialogManager.dialog = null;
		}
	}
}
