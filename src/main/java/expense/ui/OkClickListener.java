package expense.ui;

import android.content.DialogInterface;

import expense.ui.DialogManager2.ResultCallback;

/**
 * Listener class for handling the "OK" button click in the dialog.
 */
public final class OkClickListener  implements DialogInterface.OnClickListener {
	public final DialogManager dialogManager;
	public final ResultCallback eventCallback;

	/**
	 * Constructor to initialize the OkClickListener.
	 *
	 * @param dialogManager The DialogManager instance managing the dialog.
	 * @param eventCallback The callback to be invoked when the "OK" button is clicked.
	 */
	public OkClickListener(DialogManager dialogManager, ResultCallback eventCallback) {
		this.dialogManager = dialogManager;
		this.eventCallback = eventCallback;
	}

	/**
	 * Called when the "OK" button is clicked in the dialog.
	 * Triggers the callback and cancels the dialog.
	 *
	 * @param dialog The dialog instance.
	 * @param which The button that was clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The callback runs before the dialog is cancelled, so the dialog is still referenced
		// while it runs.
		if (eventCallback != null) eventCallback.onEvent("On_OK");
		if (dialogManager.dialog != null) {
			// Cancelling triggers DialogCancelListener, which finds the field non-null because it
			// is cleared only after cancel returns.
			dialogManager.dialog.cancel();
			dialogManager.dialog = null;
		}
	}
}
