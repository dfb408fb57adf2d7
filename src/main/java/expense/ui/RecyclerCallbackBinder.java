/*
 * Pairs a bottom sheet with a click result handler as an InputListener.InputCallback; it only
 * stores the two and declares no behavior of its own.
 */
package expense.ui;

import androidx.recyclerview.widget.RecyclerView;

import expense.detail.ClickResultHandler;
import expense.detail.InputListener;

public final class RecyclerCallbackBinder implements InputListener.InputCallback {
   public final BottomSheetManager owner;
   public final BottomSheetManager.BottomSheetCallback listener;

   public RecyclerCallbackBinder(BottomSheetManager owner, RecyclerView recyclerView, ClickResultHandler handler) {
      this.owner = owner;
      this.listener = handler;
   }
}
