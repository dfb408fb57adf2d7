package expense.ui;

import android.view.View;

/**
 * Listener class for handling the close button click in the dialog.
 * It dismisses the current dialog when the close button is clicked.
 */
public final class CloseClickListener  implements View.OnClickListener {

	public final DialogManager2 dialogManager;
	/**
	 * Constructor to initialize the CloseClickListener.
	 *
	 * @param instance The DialogManager2 instance that manages the dialog operations.
	 */
	public CloseClickListener(DialogManager2 instance) {
		this.dialogManager = instance;
	}

	/**
	 * Called when the close button is clicked. Dismisses the current dialog.
	 *
	 * @param v The view that was clicked (the close button).
	 */
	@Override
	public void onClick(View v) {
		// May run twice when a dismiss listener is also set on the dialog.
		dialogManager.dismissCurrent();
	}
}
