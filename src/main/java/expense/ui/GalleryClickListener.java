package expense.ui;

import android.view.View;

import callbacks.ActivityCallback;

/**
 * Listener class for handling the "Gallery" option click in the photo source selection dialog.
 * It triggers the callback to open the gallery and dismisses the dialog.
 */
public final class GalleryClickListener implements View.OnClickListener {

	public final DialogManager2 dialogManager;
	public final DialogManager2.PhotoSourceListener listener;
	/**
	 * Constructs a new GalleryClickListener that listens for clicks on the "Gallery" option.
	 *
	 * @param mInstance The DialogManager2 instance managing the photo source dialog.
	 * @param activityCallback The interface that handles photo source events (camera or gallery).
	 */
	public GalleryClickListener(DialogManager2 mInstance, ActivityCallback activityCallback) {
		this.dialogManager = mInstance;
		this.listener = activityCallback;
	}

	/**
	 * Handles the click event when the "Gallery" option is selected.
	 *
	 * @param v The view that was clicked (the "Gallery" option).
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Nothing happens, not even a dismissal, when no listener was given.
			dialogManager.dismissCurrent();
			((ActivityCallback) listener).onPhotoSourceSelected("Gallery");
		}
	}
}
