package expense.ui;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import expense.ui.DialogManager2.ResultCallback;

/**
 * DialogManager is a singleton class that manages the creation and display of AlertDialogs within
 * an Android activity. It provides a centralized way to handle dialogs with custom buttons and
 * behaviors.
 */
public final class DialogManager {
	/**
	 * This is a lazy singleton without synchronization, so it must be used only from the main
	 * thread.
	 */
	public static DialogManager instance = null;
	public AlertDialog dialog;

	/**
	 * Displays an AlertDialog with customizable title, message, and button actions.
	 * @param activity The activity in which the dialog should be shown.
	 * @param title The title of the dialog.
	 * @param message The message to be displayed in the dialog.
	 * @param positiveText The label for the positive button.
	 * @param negativeText The label for the negative button.
	 * @param eventCallback A callback to handle events triggered by the dialog’s buttons.
	 */
	public void showDialog(Activity activity,
						   String title,
						   String message,
						   String positiveText,
						   String negativeText,
						   ResultCallback eventCallback) {
		try {
			// Any dialog already shown is dismissed, so at most one is open; its field is replaced
			// below.
			if(dialog!=null) dialog.dismiss();
			AlertDialog.Builder builder =
					new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(message);
			// The dialog is cancelable, so back presses and outside taps go through
			// DialogCancelListener.
			builder.setCancelable(true);
			// A null or empty label leaves that button out entirely.
			if (!TextUtils.isEmpty(positiveText)) {
				OkClickListener listener = new OkClickListener(this, eventCallback);
				builder.setPositiveButton(positiveText, listener);
			}
			if (!TextUtils.isEmpty(negativeText)) {
				CancelClickListener listener = new CancelClickListener(this, eventCallback);
				builder.setNegativeButton(negativeText, listener);
			}
			dialog = builder.create();
			dialog.setOnCancelListener(new DialogCancelListener(this));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Provides access to the singleton instance of DialogManager.
	 * @return The singleton instance of DialogManager.
	 */
	public static DialogManager getInstance() {
		// Not thread-safe; intended for main-thread callers only.
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}
}
