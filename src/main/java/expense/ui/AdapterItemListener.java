/*
 * Handles a tap on a user row in the bottom sheet: the sheet held by host is closed, then the
 * chosen user and its position go to the callback as a "clicked" event.
 */
package expense.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.expense2.SubstituteUser;
import expense.detail.UserListAdapter;

public final class AdapterItemListener implements UserListAdapter.UserItemListener {
   public final BottomSheetManager host;
   public final BottomSheetManager.BottomSheetCallback callback;

   public AdapterItemListener(BottomSheetManager host, RecyclerView recyclerView, BottomSheetManager.BottomSheetCallback callback) {
      this.host = host;
      this.callback = callback;
   }

   @Override
   public final void onItemClick(int position, SubstituteUser user) {
      // Closing comes first and happens even when no callback was given.
      this.host.dismiss();
      if (this.callback != null) {
         this.callback.onEvent("clicked", user, position);
      }
   }
}
