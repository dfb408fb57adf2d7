/*
 * Dismisses the owning bottom sheet on any click of its view, without checking which view was
 * tapped.
 */
package expense.ui;

import android.view.View;

public final class ParentCallClickListener implements View.OnClickListener {
    public final BottomSheetManager owner;

    public ParentCallClickListener(BottomSheetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismiss();
    }
}
