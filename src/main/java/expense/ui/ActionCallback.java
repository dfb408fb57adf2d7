package expense.ui;

import expense.detail.DetailView;

/**
 * Action listener that only holds the bottom sheet manager.
 */
public final class ActionCallback implements DetailView.ActionListener {
    public final BottomSheetManager presenter;

    public ActionCallback(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }
}
