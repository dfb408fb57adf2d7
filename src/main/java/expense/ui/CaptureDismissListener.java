package expense.ui;

import android.content.DialogInterface;

/**
 * Custom OnDismissListener implementation
 */
public final class CaptureDismissListener  implements DialogInterface.OnDismissListener {
	public final DialogManager2 dialogManager;

	/**
	 * Constructor that accepts a DialogManager2 instance.
	 * @param instance The DialogManager instance to be used for dismissing the dialog.
	 */
	public CaptureDismissListener(DialogManager2 instance) {
		// The manager is kept rather than the dialog, so dismissCurrent decides which dialog is
		// current when the dismissal arrives.
		this.dialogManager = instance;
	}

	/**
	 * Called when the dialog is dismissed.
	 * Dismisses the current dialog using the DialogManager.
	 * @param dialog The dialog that is being dismissed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, including ones started by dismissCurrent.
		dialogManager.dismissCurrent();
	}
}
