/*
 * Keeps a single non-cancelable spinner dialog in static fields, tied to the context it was built
 * for. getOrCreate builds it or reuses it for the same context, and showLoading shows it.
 * dismissFor tears it down and clears context, instance and progressBar together, so the next
 * getOrCreate starts fresh.
 */
package app.expense;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import dk.garnonor.expense.R;

public final class LoadingDialog extends Dialog {
    public static Context context;
    public static LoadingDialog instance;
    public static ProgressBar progressBar;

    public LoadingDialog(final Context con) {
        super(con, R.style.MyProgressDialog);
    }

    public static boolean isLoading() {
        return instance != null && instance.isShowing();
    }

    /**
     * Exceptions from building or showing the dialog are printed and not rethrown.
     */
    public static void showLoading(final Context context) {
        try {
            LoadingDialog.getOrCreate(context).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }
    }

    public static void dismissFor(final Context context) {
        // Only the owning context, or any caller when no owner is recorded, can dismiss; a call
        // from another context leaves the dialog up.
        if (LoadingDialog.context == null || context == LoadingDialog.context) {
            if (instance != null)
                instance.dismiss();

            instance = null;
            LoadingDialog.context = null;
            progressBar = null;
        }
    }

    // Reuses the dialog only while it belongs to the same context.
    public static LoadingDialog getOrCreate(final Context context) {
        if (instance == null || LoadingDialog.context == null || context != LoadingDialog.context) {
            // A dialog from another context is dismissed before it is replaced, so at most one is
            // on screen.
            if (instance != null)
                instance.dismiss();

            instance = null;
            LoadingDialog.context = context;
            instance = new LoadingDialog(LoadingDialog.context);
            instance.setCancelable(false);
            progressBar = new ProgressBar(LoadingDialog.context);
            // Tints the spinner with the app's gray color.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(LoadingDialog.context, R.color.gray), PorterDuff.Mode.SRC_IN);
            instance.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return instance;
    }
}
