package handlers;

import app.expense2.PaymentOption;
import dk.garnonor.expense.activities.SearchActivity;
import expense.ui.BottomSheetManager;
import expense.ui.DialogManager2;

/**
 * Callbacks of the global search: kind 5 is the page picked in the page sheet (target: the
 * screen's click handler), kind 6 the answer of a result alert, handed back to the search
 * callback (target).
 */
public final class CallbackDispatcher implements BottomSheetManager.BottomSheetCallback, DialogManager2.ResultCallback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(String event, Object... args) {
        // Any kind other than 5 is handled as 6. Target must then be a ResultCallback, or the cast
        // throws.
        switch (kind) {
            case 5:
                // Other events of the page sheet are ignored.
                if (event.equalsIgnoreCase("clicked")) {
                    SearchActivity activity = ((SearchActivity.SearchClickHandler) target).activity;
                    // args[0] must be a PaymentOption. Its value becomes the shown page text
                    // before the search runs.
                    PaymentOption page = (PaymentOption) args[0];
                    activity.pageValue.setText(page.value);
                    // The option id is the page number.
                    activity.pageNo = page.optionId;
                    // The search runs again with the new page, the same page size and the current
                    // search text.
                    activity.runSearch(activity.pageNo, activity.itemsPerPage, activity.globalSearchEdit.getText().toString());
                }
                return;
            default:
                ((DialogManager2.ResultCallback) target).onEvent(event, args);
        }
    }
}
