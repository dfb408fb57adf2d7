package expense.ui;

import android.content.DialogInterface;

/**
 * Custom OnDismissListener implementation
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

	public final DialogManager2 dialogManager;
	/**
	 * Constructor for DialogDismissListener.
	 *
	 * @param dialogManager The DialogManager2 instance handling the dialog operations.
	 */
	public DialogDismissListener(DialogManager2 dialogManager) {
		this.dialogManager = dialogManager;
	}

	/**
	 * Called when the dialog is dismissed.
	 * It dismisses the current dialog through the dialogManager.
	 *
	 * @param dialog The dialog that is being dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Called for every dismissal, including one started by dismissCurrent itself, so
		// dismissCurrent must handle being called again.
		dialogManager.dismissCurrent();

	}
}
