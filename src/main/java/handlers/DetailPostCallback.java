package handlers;

import app.expense2.ExpenseLine;
import callbacks.ActionEventListener;
import expense.ui.DialogManager2;

/**
 * The document dialog of a line's server attachment: removing it asks the line editor to unlink it
 * from the line.
 */
public final class DetailPostCallback implements DialogManager2.ResultCallback {
    public final ActionEventListener listener;
    public final int kind;
    public final ExpenseLine line;

    public DetailPostCallback(ActionEventListener listener, int kind, ExpenseLine line) {
        this.listener = listener;
        this.kind = kind;
        this.line = line;
    }

    /** "removeImage"(Boolean, Integer seq, Attachment). */
    @Override
    public void onEvent(String event, Object... args) {
        if (event.equalsIgnoreCase("removeImage")) {
            // args[1] and args[2] are the sequence and the attachment; args[0] is not passed on.
            // Other events are ignored.
            listener.onAction("unlinkExpenseAttachment", line, args[1], args[2]);
        }
    }
}
