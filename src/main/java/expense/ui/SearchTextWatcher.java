package expense.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import expense.detail.SheetAdapter;

/**
 * A TextWatcher implementation that delays the search action by a specified time after the user stops typing.
 */
public final class SearchTextWatcher implements TextWatcher {
	public Handler handler;
	public final SheetAdapter adapter;
	public Runnable pendingRunnable;


	/**
	 * Constructor for SearchTextWatcher.
	 * @param adapter The adapter whose items are filtered.
	 */
	public SearchTextWatcher(SheetAdapter adapter) {
		this.adapter = adapter;
		this.handler = null;
	}

	/**
	 *
	 * Triggered by the TextWatcher when the text is changed.
	 * This implementation cancels any pending search and starts a new search after a specified delay (500ms).
	 * The delay ensures the search operation happens after the user stops typing.
	 *
	 * @param text The changed text.
	 */
	@Override
	public void afterTextChanged(Editable text) {
		// Removing the pending runnable restarts the delay, so only the last edit in a 500 ms
		// burst triggers a filter.
		if (handler != null) {
			handler.removeCallbacks(pendingRunnable);
		}
		handler = null;
		pendingRunnable = null;
		// A new Handler is created on every edit, so callbacks posted to an older handler are
		// cleared only through this field.
		handler = new Handler(Looper.getMainLooper());
		pendingRunnable = new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					// The Editable is live, so filtering sees the text at run time, not at the
					// time of posting.
					adapter.filter(text);
				}
			}
		};
		handler.postDelayed(pendingRunnable, 500);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {}

	@Override
	public void onTextChanged(CharSequence text, int i, int i1, int i2) {}
}
