/*
 * Click listener whose only effect is closing the current DialogManager2 dialog; it reports
 * nothing to any callback.
 */
package expense.ui;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final DialogManager2 dialog;

    public RefreshClickListener(DialogManager2 dialogManager2) {
        this.dialog = dialogManager2;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismissCurrent();
    }
}
