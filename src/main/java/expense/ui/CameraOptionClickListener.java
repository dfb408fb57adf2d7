/*
 * Reports a camera choice from the photo-source dialog: a click closes the manager's current
 * dialog and passes "Camera" to the listener.
 */
package expense.ui;

import android.view.View;

import callbacks.ActivityCallback;

public final class CameraOptionClickListener implements View.OnClickListener {
   public final DialogManager2 dialogManager;
   public final DialogManager2.PhotoSourceListener listener;

   /**
    * Only an ActivityCallback can be stored here, which is what lets onClick cast the field back.
    */
   public CameraOptionClickListener(DialogManager2 dialogManager, ActivityCallback listener) {
      this.dialogManager = dialogManager;
      this.listener = listener;
   }

   @Override
   public final void onClick(View view) {
      // Without a listener the click does nothing and the dialog stays open.
      if (this.listener != null) {
         this.dialogManager.dismissCurrent();
         ((ActivityCallback)this.listener).onPhotoSourceSelected("Camera");
      }

   }
}
