/*
 * Debounces typing in the sheet's search field. Each edit cancels the filter run scheduled by the
 * previous edit and schedules a new one 500 ms later on the main thread, so the adapter filters
 * only once typing pauses.
 */
package expense.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import expense.detail.SheetAdapter;

public final class DelayedTextWatcher implements TextWatcher {
   public final SheetAdapter listener;
   public Handler handler;
   public Runnable pendingRunnable;

   public DelayedTextWatcher(SheetAdapter listener) {
      this.listener = listener;
      this.handler = null;
   }

   @Override
   public final void afterTextChanged(Editable text) {
      // Removing the earlier run is what makes only the last edit count: typing "a" then "b" 200
      // ms apart filters once, 500 ms after "b".
      if (this.handler != null) {
         Handler current = this.handler;
         Runnable pending = this.pendingRunnable;
         current.removeCallbacks(pending);
      }

      this.pendingRunnable = null;
      this.handler = null;
      handler = new Handler(Looper.getMainLooper());
      pendingRunnable = new Runnable() {
         @Override
         public final void run() {
            SheetAdapter adapter = DelayedTextWatcher.this.listener;
            // A null adapter makes the delayed run do nothing.
            if (adapter != null) {
               adapter.filter(text);
            }

         }
      };
      handler.postDelayed(pendingRunnable, 500L);
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
