package expense.ui;

import android.content.DialogInterface;

/**
 * Custom OnCancelListener implementation
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

	public final DialogManager dialogManager;

	/**
	 * Constructor to initialize the DialogCancelListener.
	 *
	 * @param dialogManager The DialogManager instance managing the dialog.
	 */
	public DialogCancelListener(DialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}

	/**
	 * Called when the dialog is canceled.
	 * Cancels the dialog and sets the dialog reference to null.
	 *
	 * @param dialog The dialog that is being canceled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// The field is checked before cancelling; cancel on an already-cancelled dialog does not
		// re-run this listener.
		if (dialogManager.dialog != null) {
			dialogManager.dialog.cancel();
			// Clearing the reference lets DialogManager build a fresh dialog next time.
			dialogManager.dialog = null;
		}
	}
}
