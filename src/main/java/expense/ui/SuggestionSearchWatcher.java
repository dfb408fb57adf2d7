/*
 * Debounced text watcher for the suggestion sheet's search field. Each edit cancels the pending
 * search and schedules a new one on the main thread. When it runs, it sends the adapter's items
 * and the current text to the sheet callback as "On_Search".
 */
package expense.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

public final class SuggestionSearchWatcher implements TextWatcher {
    public final BottomSheetManager presenter;

    /**
     * Hold the most recently scheduled search so the next edit can cancel it; both are replaced on
     * every change.
     */
    public Handler handler = null;
    public Runnable pendingRunnable = null;

    public SuggestionSearchWatcher(BottomSheetManager bottomSheetManager) {
        this.presenter = bottomSheetManager;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // Each call makes a new Handler, so the old one must remove its own runnable; a fresh
        // handler would not match it.
        if (handler != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        handler = null;
        pendingRunnable = null;

        handler = new Handler(Looper.getMainLooper());
        // Debounce: the search is only sent once typing has paused for 500 ms
        pendingRunnable = new Runnable() {
            @Override
            public final void run() {

                // The callback and the text are both read when the delay ends, so a callback
                // cleared in between suppresses the search; unlike the search-key path, the text
                // is not trimmed.
                BottomSheetManager.BottomSheetCallback cnt = presenter.callback;
                if (cnt != null) cnt.onEvent("On_Search", presenter.adapter.items, editable.toString());
            }
        };

        handler.postDelayed(pendingRunnable, 500);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
