/*
 * Turns a press-and-hold into repeated clicks: on touch down the click fires at once, repeats
 * start after 400 ms and then come every 100 ms until release, cancel or the view being disabled.
 * Holding for 650 ms gives clicks at 0, 400, 500 and 600 ms.
 */
package expense.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class RepeatClickListener implements View.OnTouchListener {
   /**
    * The no-argument Handler uses the looper of the thread that builds the listener, so repeats
    * run on that thread.
    */
   public final Handler handler = new Handler();
   public final int initialDelay;
   public final int repeatInterval;
   public final View.OnClickListener clickListener;
   public final Runnable repeatRunnable = new Runnable() {
      @Override
      public final void run() {
         if (RepeatClickListener.this.pressedView.isEnabled()) {
            // The next tick is posted before the click, so a click that disables the view makes
            // that tick stop the repeats and release the press.
            RepeatClickListener.this.handler.postDelayed(this, (long)RepeatClickListener.this.repeatInterval);
            RepeatClickListener.this.clickListener.onClick(RepeatClickListener.this.pressedView);
         } else {
            RepeatClickListener.this.handler.removeCallbacks(RepeatClickListener.this.repeatRunnable);
            RepeatClickListener.this.pressedView.setPressed(false);
            RepeatClickListener.this.pressedView = null;
         }

      }
   };
   public View pressedView;

   public RepeatClickListener(View.OnClickListener clickListener) {
      if (clickListener == null) {
         throw new IllegalArgumentException("null runnable");
      } else {
         this.initialDelay = 400;
         this.repeatInterval = 100;
         this.clickListener = clickListener;
      }
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch (event.getAction()) {
         case 0:
            // Action 0 is a touch down; clearing any pending tick first keeps a second down from
            // starting two repeat chains.
            this.handler.removeCallbacks(this.repeatRunnable);
            this.handler.postDelayed(this.repeatRunnable, (long)this.initialDelay);
            this.pressedView = view;
            view.setPressed(true);
            this.clickListener.onClick(view);
            return true;
         case 1:
         case 3:
            this.handler.removeCallbacks(this.repeatRunnable);
            // the repeat task clears the view once it gets disabled
            if (this.pressedView != null) {
               this.pressedView.setPressed(false);
            }
            this.pressedView = null;
            return true;
         default:
            return false;
      }
   }
}
