package expense.ui;

import android.view.View;
import android.widget.EditText;

import app.callbacks.ActionCallback;
import app.expense2.ExpenseForm;

/**
 * Listener class responsible for handling click events for allowance-related actions in the dialog.
 * It allows the user to either close the dialog or handle the allowance action.
 */
public final class AllowanceClickListener implements View.OnClickListener {
	/**
	 * The callback type differs from the ActionCallback constructor argument, so that argument
	 * must also implement ResultCallback or the assignment will not compile.
	 */
	public final DialogManager2 dialogManager;
	public final boolean addAllowance;
	public final DialogManager2.ResultCallback callback;
	public final EditText text;
	public final ExpenseForm expenseForm;
	/**
	 * Creates an instance of AllowanceClickListener.
	 *
	 * @param mInstance      The DialogManager2 instance managing the dialog.
	 * @param addAllowance   Boolean flag to determine if the allowance is being added or handled.
	 * @param callback       The callback triggered after the allowance action is performed.
	 * @param text           The EditText containing the input text related to the allowance.
	 * @param expenseForm    The expense form passed on to the callback.
	 */
	public AllowanceClickListener(DialogManager2 mInstance, boolean addAllowance, ActionCallback callback, EditText text, ExpenseForm expenseForm) {
		this.dialogManager = mInstance;
		this.addAllowance = addAllowance;
		this.callback = callback;
		this.text = text;
		this.expenseForm = expenseForm;
	}

	/**
	 * Handles click events on the allowance-related buttons.
	 * It closes the dialog and triggers the callback with the relevant action (either handling or ignoring the allowance).
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// The dialog is dismissed on every click; the callback runs only when addAllowance is
		// true.
		dialogManager.dismissCurrent();
		if(this.addAllowance){
			// This event name string must match what the receiver checks for, spelling included.
			if (callback != null) callback.onEvent("allownceNotAdded", text.getText().toString(), expenseForm);
		}
	}
}
