package expense.ui;

import android.view.View;

public final class CloseClickListener2 implements View.OnClickListener {
   public final BottomSheetManager host;

   public CloseClickListener2(BottomSheetManager host) {
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      this.host.dismiss();
   }
}
