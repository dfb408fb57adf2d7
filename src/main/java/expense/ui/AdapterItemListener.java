package expense.ui;

import androidx.recyclerview.widget.RecyclerView;

import actions.ActionCallback;
import expense.detail.UserListAdapter;

/**
 * Keeps the host and the callback; the RecyclerView argument is not stored.
 */
public final class AdapterItemListener implements UserListAdapter.UserItemListener {
   public final BottomSheetManager host;
   public final BottomSheetManager.BottomSheetCallback callback;

   public AdapterItemListener(BottomSheetManager host, RecyclerView recyclerView, ActionCallback callback) {
      this.host = host;
      this.callback = callback;
   }
}
