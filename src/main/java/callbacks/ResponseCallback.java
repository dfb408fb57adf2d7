package callbacks;

import expense.ui.DialogManager2;

/**
 * Closing the alert for a reply code the unlinked-attachments screen does not know leaves the
 * screen as it is.
 */
public final class ResponseCallback implements DialogManager2.ResultCallback {

    /**
     * handler and data are ignored, and no event reaches any handler.
     */
    public ResponseCallback(DialogManager2.ResultCallback handler, Object[] data) {
    }

    @Override
    public final void onEvent(String event, Object... args) {
    }
}
