/*
 * Debounces text edits: each change cancels the previously scheduled callback and posts a new one
 * on the main thread, so only the last edit in a burst reaches the listener.
 */
package expense.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import expense.detail.InputListener;

/**
 * Forwards text changes to the listener only after the text has been stable for 500 ms.
 */
public final class DelayedTextWatcher2 implements TextWatcher {
   public final InputListener listener;
   /**
    * Both stay null until the first change; after that they hold the callback scheduled last.
    */
   public Handler handler;
   public Runnable pendingRunnable;

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   public DelayedTextWatcher2(InputListener listener) {
      this.listener = listener;
      this.handler = null;
   }

   @Override
   public final void afterTextChanged(final Editable editable) {
      // Removing the previous runnable restarts the delay; for example, edits at 0, 300 and 600 ms
      // produce a single callback at about 1100 ms.
      if (this.handler != null) {
         this.handler.removeCallbacks(this.pendingRunnable);
      }

      this.handler = null;
      this.pendingRunnable = null;
      this.handler = new Handler(Looper.getMainLooper());
      this.pendingRunnable = new Runnable() {
          @Override
          public final void run() {
              if (DelayedTextWatcher2.this.listener != null) {
                  // The Editable is the live buffer, so the listener reads the text as it stands
                  // when the delay ends.
                  DelayedTextWatcher2.this.listener.onTextChanged(editable);
              }
          }
      };
      this.handler.postDelayed(this.pendingRunnable, 500L);
   }
}
