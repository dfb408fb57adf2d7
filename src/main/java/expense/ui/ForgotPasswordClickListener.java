package expense.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import dk.garnonor.expense.R;

/**
 *
 * Listener class for handling the "Forgot Password" button click in the dialog.
 * Validates the username and triggers the callback with the username if valid.
 */
public final class ForgotPasswordClickListener implements View.OnClickListener {

	public final DialogManager2 dialogManager;
	public final TextInputEditText usernameField;
	public final DialogManager2.ResultCallback callback;

	/**
	 * Constructor to initialize the ForgotPasswordClickListener.
	 *
	 * @param dialogManager The DialogManager2 instance managing the dialog.
	 * @param usernameField The TextInputEditText field where the username is entered.
	 * @param callback      The callback to be invoked when the "Forgot Password" action is triggered.
	 */
	public ForgotPasswordClickListener(DialogManager2 dialogManager, TextInputEditText usernameField, DialogManager2.ResultCallback callback) {
		this.dialogManager = dialogManager;
		this.usernameField = usernameField;
		this.callback = callback;
	}

	/**
	 * Called when the "Forgot Password" button is clicked in the dialog.
	 * Validates the username and triggers the callback with the username if valid.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// The dialog stays open when the field is empty or no callback is set; the error hint is
		// shown even if only the callback is missing.
		if (usernameField.getText() != null && !usernameField.getText().toString().isEmpty() && callback != null) {
			// Any earlier error is cleared before the dialog closes and the callback runs.
			usernameField.setError(null);
			dialogManager.dismissCurrent();
			callback.onEvent("forgotpassword", usernameField.getText().toString());
		} else {
			usernameField.setError(dialogManager.activity.getResources().getString(R.string.please_enter_username));
		}
	}
}
