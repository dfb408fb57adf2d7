/*
 * Dialog result handler bound to one attachment slot of the detail screen. On 'removeImage' it
 * clears that slot, hides its load view and re-enables the camera button with the screen's click
 * handler.
 */
package app.expense.ui;

import android.view.View;

import dk.garnonor.expense.activities.AddDetailActivity;

import expense.ui.DialogManager2;

public final class RemoveImageListener implements DialogManager2.ResultCallback {
    public final AddDetailActivity.UiEventListener detail;
    public final int position;

    public RemoveImageListener(AddDetailActivity.UiEventListener detail, int position) {
        this.detail = detail;
        this.position = position;

    }

    @Override
    public void onEvent(String action, Object[] arguments) {
        AddDetailActivity.UiEventListener listener = detail;
        int position = this.position;
        if (action.equalsIgnoreCase("removeImage")) {
            // Slot 1 maps to loadDoc and every other position to loadDoc2; any other action is
            // ignored.
            AddDetailActivity.clearAttachment(listener.activity, false, position, -1);
            (position == 1 ? listener.activity.loadDoc : listener.activity.loadDoc2)
                    .setVisibility(View.GONE);
            listener.activity.camera.setEnabled(true);
            AddDetailActivity activity = listener.activity;
            activity.camera.setOnClickListener(activity.clickHandler);
        }
    }
}
