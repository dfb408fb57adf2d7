/*
 * On the keyboard's search action, filters the sheet's list with the field's text and hides the
 * soft keyboard from host.searchEdit's window.
 */
package expense.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import expense.detail.SheetAdapter;

public final class SheetSearchActionListener implements TextView.OnEditorActionListener {
   public final BottomSheetManager host;
   public final SheetAdapter listener;

   public SheetSearchActionListener(BottomSheetManager host, SheetAdapter listener) {
      this.host = host;
      this.listener = listener;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // Returning false still lets the default handling run.
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
         // view is the field that fired the action, so its current text is the query; other action
         // ids change nothing.
         this.listener.filter(view.getText());
         ((InputMethodManager)this.host.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.host.searchEdit.getWindowToken(), 0);
      }

      return false;
   }
}
