package app.expense.ui;

import android.view.View;

import dk.garnonor.expense.activities.AddDetailActivity;

import expense.ui.DialogManager2;

/**
 * Handles the remove-image dialog for one image slot. Other actions are ignored.
 */
public final class RemoveImageListener implements DialogManager2.ResultCallback {
    public final AddDetailActivity.UiEventListener detail;
    public final int position;

    public RemoveImageListener(AddDetailActivity.UiEventListener detail, int position) {
        this.detail = detail;
        this.position = position;

    }

    @Override
    public void onDialogAction(String action, Object[] arguments) {
        AddDetailActivity.UiEventListener listener = detail;
        int position = this.position;
        if (action.equalsIgnoreCase("removeImage")) {
            // Position 1 refers to the first image view. Any other position refers to the second.
            AddDetailActivity.setImageState(listener.this$0, false, position, -1);
            (position == 1 ? listener.this$0.firstImageView : listener.this$0.secondImageView)
                    .setVisibility(View.GONE);
            // A slot is free again, so adding is re-enabled and its click listener restored.
            listener.this$0.addImageButton.setEnabled(true);
            AddDetailActivity activity = listener.this$0;
            activity.addImageButton.setOnClickListener(activity.addImageClickListener);
        }
    }
}
