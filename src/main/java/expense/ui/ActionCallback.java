package expense.ui;

import app.expense.model.SuggestionItem;
import expense.detail.DetailView;

/**
 * Item listener of the suggestion sheet: closes the sheet, then reports the picked item.
 */
public final class ActionCallback implements DetailView.ActionListener {
    public final BottomSheetManager presenter;

    public ActionCallback(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }

    @Override
    public final void onItemClick(int position, SuggestionItem item) {
        // Read before dismiss: the sheet's dismiss listener clears the callback.
        BottomSheetManager.BottomSheetCallback current = this.presenter.callback;
        this.presenter.dismiss();
        if (current != null) {
            current.onEvent("clicked", item, position);
        }
    }
}
