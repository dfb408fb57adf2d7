/*
 * Closes the owning bottom sheet when the view this listener is attached to is clicked; the
 * clicked view itself is not examined.
 */
package expense.ui;

import android.view.View;

public final class ParentActionClickListener implements View.OnClickListener {
    public final BottomSheetManager owner;

    public ParentActionClickListener(BottomSheetManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismiss();
    }
}
