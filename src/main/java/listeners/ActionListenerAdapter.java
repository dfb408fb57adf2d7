package listeners;

import dk.garnonor.expense.activities.AddDetailActivity;
import expense.ui.DialogManager2;

/**
 * The document dialog of an attachment just downloaded for the current line: removing it asks the
 * line editor to unlink it from the line. The target is the editor's service callback.
 */
public final class ActionListenerAdapter implements DialogManager2.ResultCallback {
    public final int kind;
    public final Object target;

    public ActionListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** "removeImage"(Boolean, Integer seq, Attachment). */
    @Override
    public void onEvent(String event, Object... args) {
        if (event.equalsIgnoreCase("removeImage")) {
            // Target must be an AddDetailActivity.ServiceCallback, or the cast throws.
            AddDetailActivity activity = ((AddDetailActivity.ServiceCallback) target).activity;
            // The line is the activity's current one when the dialog answers, not when the dialog
            // opened.
            activity.uiListener.onAction("unlinkExpenseAttachment", activity.currentLine, args[1], args[2]);
        }
    }
}
