/*
 * Click listener that detaches the bottom sheet's callback and then closes the sheet.
 */
package expense.ui;

import android.view.View;

public final class ClearAndRefreshClickListener implements View.OnClickListener {
    public final BottomSheetManager presenter;

    public ClearAndRefreshClickListener(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }

    @Override
    public final void onClick(View view) {
        // Once this is null, ActionCallback and the search listeners, which read
        // presenter.callback, have nothing to report to.
        this.presenter.callback = null;
        this.presenter.dismiss();
    }
}
