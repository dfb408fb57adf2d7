package expense.ui;

import app.expense2.PaymentOption;
import expense.detail.SheetAdapter;
import expense.detail.UpdateHandler;

/**
 * Listener class for handling item selection in the bottom sheet.
 * This class is responsible for dismissing the bottom sheet when an item is selected
 * and triggering a callback with the selected item if a callback is provided.
 */
public final class ItemSelectListener implements  SheetAdapter.SheetItemListener {

	public final BottomSheetManager sheetManager;
	public final BottomSheetManager.BottomSheetCallback callback;
	/**
	 * Constructor to initialize the ItemSelectListener.
	 *
	 * @param sheetManager The BottomSheetManager instance managing the bottom sheet.
	 * @param handler The update handler is used to trigger the callback with the selected item.
	 */
	public ItemSelectListener(BottomSheetManager sheetManager, UpdateHandler handler) {
		this.sheetManager = sheetManager;
		this.callback = handler;
	}

	/**
	 * Called when an item is selected in the bottom sheet.
	 * Dismisses the bottom sheet and triggers the callback with the selected item.
	 *
	 * @param index The index of the selected item.
	 * @param mItem The selected item (of type PaymentOption).
	 */
	@Override
	public void onItemClick(int index, PaymentOption mItem) {
		// The sheet closes before the callback runs, so the callback can open another sheet.
		sheetManager.dismiss();
		// The arguments are passed in the order (item, index), not the order onItemSelected
		// receives them.
		if (callback != null) callback.onEvent("clicked",mItem, index);
	}
}
