package expense.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.expense.model.SuggestionItem;
import app.expense2.PaymentOption;
import app.expense2.SubstituteUser;
import callbacks.ActivityCallback;
import dk.garnonor.expense.R;
import expense.detail.SheetAdapter;
import expense.detail.SuggestionAdapter;
import expense.detail.UserListAdapter;

import java.util.ArrayList;

// Manages the BottomSheet UI in the app
public final class BottomSheetManager {
	/**
	 * Lazy singleton; one sheet is shared across the whole app.
	 */
	public static BottomSheetManager instance = null;
	public BottomSheetDialog dialog;
	public SuggestionAdapter adapter;
	public RecyclerView recyclerView;
	public EditText searchEdit;
	public Activity activity;
	public BottomSheetCallback callback;

	/**
	 * Singleton instance getter.
	 *
	 * @return The singleton instance of BottomSheetManager.
	 */
	public static BottomSheetManager getInstance() {
		if (instance == null) {
			instance = new BottomSheetManager();
		}
		return instance;
	}

	/**
	 * Displays the BottomSheet UI with the provided list of items.
	 *
	 * @param activity  The activity in which the BottomSheet is displayed.
	 * @param list      The list of `PaymentOption` items to display.
	 * @param callback  Callback to handle item click events.
	 */
	public void showSheet(Activity activity,
						  ArrayList<PaymentOption> list,
						  BottomSheetCallback callback) {
		// Closes any sheet already showing before building a new one.
		dismiss();
		this.activity = activity;
		dialog = new BottomSheetDialog(activity);
		dialog.setContentView(R.layout.bottomsheet_layout);
		dialog.setCancelable(true);

		RecyclerView recyclerView = dialog.findViewById(R.id.bottom_sheet_recyclerview);
		ImageView imgClose = dialog.findViewById(R.id.close_alert);
		searchEdit = dialog.findViewById(R.id.bottomsheet_search_edit);

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The sheet expands straight to its full height.
		dialog.getBehavior().setSkipCollapsed(true);
		dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

		SheetAdapter adapter = new SheetAdapter();
		searchEdit.addTextChangedListener(new DelayedTextWatcher(adapter));
		searchEdit.setOnEditorActionListener(new SheetSearchActionListener(this, adapter));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// Both lists share the same instance until a filter replaces filteredItems.
		adapter.items = list;
		adapter.filteredItems = list;
		adapter.listener = new ItemClickListener(this, recyclerView, callback);
		recyclerView.setAdapter(adapter);

		imgClose.setOnClickListener(new SheetCloseClickListener(this));
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.show();
	}

	/**
	 * Shows the currencies to pick the default one from; a pick sends ("clicked", option, index).
	 */
	public void showCurrencySheet(Activity activity,
								  ArrayList<PaymentOption> list,
								  BottomSheetCallback callback) {
		// The pick is stored as the default currency (the settings kind of ActionCallback) before
		// the caller hears of it.
		app.callbacks.ActionCallback store = new app.callbacks.ActionCallback(
				dk.garnonor.expense.activities.SettingsActivity.DEFAULT_MODE, activity);
		showSheet(activity, list, (event, args) -> {
			store.onEvent(event, args);
			callback.onEvent(event, args);
		});
	}

	/**
	 * Shows the users the logged-on user may act for, with selectedName ticked; a pick sends
	 * ("clicked", user, index).
	 */
	public void openList(Activity activity,
						 ArrayList<SubstituteUser> users,
						 String selectedName,
						 BottomSheetCallback callback) {
		dismiss();
		this.activity = activity;
		dialog = new BottomSheetDialog(activity);
		dialog.setContentView(R.layout.bottomsheet_users_layout);
		dialog.setCancelable(true);
		dialog.getBehavior().setSkipCollapsed(true);
		dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

		RecyclerView recyclerView = dialog.findViewById(R.id.bottom_sheet_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		UserListAdapter adapter = new UserListAdapter();
		adapter.users = users;
		adapter.selectedName = selectedName;
		adapter.listener = new AdapterItemListener(this, recyclerView, callback);
		recyclerView.setAdapter(adapter);

		dialog.findViewById(R.id.close_alert).setOnClickListener(new SheetCloseClickListener(this));
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.show();
	}

	/**
	 * Shows English and Danish with the current language ticked. A pick switches the locale,
	 * stores it and sends ("clicked", label).
	 */
	public void showLanguageSheet(Activity activity,
								  String currentLanguage,
								  BottomSheetCallback callback) {
		dismiss();
		this.activity = activity;
		dialog = new BottomSheetDialog(activity);
		dialog.setContentView(R.layout.bottomsheet_language_layout);
		dialog.setCancelable(true);

		// As in BaseActivity, a stored label containing "Eng" is English and any other is Danish.
		boolean english = currentLanguage.contains("Eng");
		dialog.findViewById(R.id.english_tick).setVisibility(english ? View.VISIBLE : View.GONE);
		dialog.findViewById(R.id.danish_tick).setVisibility(english ? View.GONE : View.VISIBLE);
		ActivityCallback languageCallback = new ActivityCallback(4, callback);
		dialog.findViewById(R.id.english_row).setOnClickListener(new EnglishLanguageClickListener(this, activity, languageCallback));
		dialog.findViewById(R.id.danish_row).setOnClickListener(new DanishLanguageClickListener(this, activity, languageCallback));

		dialog.findViewById(R.id.close_alert).setOnClickListener(new SheetCloseClickListener(this));
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.show();
	}

	/**
	 * Displays the BottomSheet for a search operation with a selected item and a list of search results.
	 *
	 * @param activity The activity in which the BottomSheet is displayed.
	 * @param list     The list of search suggestion items.
	 * @param item     The currently selected item for the search operation.
	 * @param callback Callback to handle item click events.
	 */
	public void showSearchSheet(Activity activity,
								ArrayList<SuggestionItem> list,
								SuggestionItem item,
								BottomSheetCallback callback) {
		// Cleared before dismiss so updateSheet cannot touch the old sheet's adapter in between.
		this.adapter = null;
		this.recyclerView = null;

		dismiss();
		// Stored here because updateSheet and the search listeners need it later to reach the
		// input method service.
		this.activity = activity;
		dialog = new BottomSheetDialog(this.activity);
		dialog.setContentView(R.layout.bottomsheet_dims_layout);
		dialog.setCancelable(true);

		recyclerView = dialog.findViewById(R.id.bottom_sheet_recyclerview);
		ImageView imgClose = dialog.findViewById(R.id.close_alert);
		searchEdit = dialog.findViewById(R.id.dim_search_edit);

		this.callback = callback;

		searchEdit.addTextChangedListener(new SuggestionSearchWatcher(this));
		searchEdit.setOnEditorActionListener(new SuggestionSearchActionListener(this));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		adapter = new SuggestionAdapter();
		adapter.items = list;
		adapter.selectedItem = item;
		adapter.listener = new ActionCallback(this);
		recyclerView.setAdapter(adapter);

		imgClose.setOnClickListener(new ClearAndRefreshClickListener(this));
		dialog.setOnDismissListener(new ClearOnDismissListener(this));
		dialog.show();
	}

	/**
	 * Updates the currently displayed BottomSheet with new items and a selected item.
	 *
	 * @param items The new list of suggestion items.
	 * @param item  The newly selected item.
	 */
	public void updateSheet(ArrayList<SuggestionItem> items, SuggestionItem item) {
		// Does nothing unless a search sheet is showing; showSheet never sets adapter, so such
		// sheets are never updated.
		if (dialog != null && recyclerView != null && adapter != null) {
			// A null item keeps the previous selection.
			if (item != null) adapter.selectedItem = item;
			adapter.items = items;

			dialog.show();
			adapter.refresh();
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Dismisses the currently displayed BottomSheet.
	 */
	public void dismiss() {
		try {
			if (dialog != null) {
				// A dismiss listener calls back into this method; the reentrant call sees the old
				// dialog, so the fields are cleared only afterwards.
				dialog.dismiss();
				this.adapter = null;
				this.recyclerView = null;
				this.dialog = null;
				this.activity = null;
				this.searchEdit = null;
				this.callback = null;
			}
		} catch (Exception e) {
			// Exceptions are swallowed, so the fields may stay set if dismiss throws.
			e.printStackTrace();
			e.getMessage();
		}
	}

	/**
	 * Callback interface for capturing item click events in the BottomSheet.
	 */
	public interface BottomSheetCallback {
		/**
		 * The event name and the order of args are set by each caller, for example ("clicked",
		 * item, index).
		 */
		public void onEvent(String event, Object... args);
	}
}
