/*
 * Shows the app's own keyboard whenever an amount field is touched: it asks the controller to show
 * that keyboard for the touched field, then hides the system soft input.
 */
package expense.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.expense.AppUtils;
import keyboard.InputListener;

public final class AmountFieldTouchListener implements View.OnTouchListener {
    public final DialogManager2 controller;
    public final int inputType;
    public final InputListener inputCallback;

    public AmountFieldTouchListener(DialogManager2 controller, int inputType, InputListener inputCallback) {
        this.controller = controller;
        this.inputType = inputType;
        this.inputCallback = inputCallback;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The touched view is cast to EditText, so this listener must only be attached to EditText
        // fields.
        DialogManager2.showKeyboard(this.controller, (EditText) view, this.inputType, this.inputCallback);
        AppUtils.setSoftInputHidden(this.controller.activity);
        // Returning true consumes the touch, so the field's own touch handling does not run.
        return true;
    }
}
