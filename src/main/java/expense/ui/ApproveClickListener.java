/*
 * Click listener whose only effect is to call the bottom sheet manager's dismiss; it reports
 * nothing itself.
 */
package expense.ui;

import android.view.View;

public final class ApproveClickListener implements View.OnClickListener {
    public final BottomSheetManager presenter;

    public ApproveClickListener(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.dismiss();
    }
}
