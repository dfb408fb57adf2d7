package results;

import androidx.annotation.Nullable;

import expense.ui.DialogManager2;

/**
 * Answer of a result alert: the alert reports "alertClicked" with its go-home flag; true is the
 * yes answer, false the no answer.
 */
public abstract class DialogResultCallback implements DialogManager2.ResultCallback {

    public abstract void yesEvent(@Nullable Object data);

    public abstract void noEvent();

    @Override
    public final void onEvent(String event, Object... args) {
        if (event.equalsIgnoreCase("alertClicked")) {
            // args[0] must be a non-null Boolean, or the cast or unboxing throws. yesEvent
            // therefore always receives Boolean.TRUE. Other events are ignored.
            if ((Boolean) args[0]) {
                yesEvent(args[0]);
            } else {
                noEvent();
            }
        }
    }
}
