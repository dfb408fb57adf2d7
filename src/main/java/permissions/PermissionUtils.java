package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dk.garnonor.expense.R;

/**
 * The runtime permissions a receipt photo needs, and the rationale dialog that asks for them again
 * or sends the user to the app's settings.
 */
public final class PermissionUtils {
    /**
     * CAMERA is required on every version. POST_NOTIFICATIONS is skipped by hasPermissions below
     * API 33.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS};

    /** The notification permission exists from Android T on; before that it is not asked for. */
    public static boolean hasPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            // Below API 33 the notification permission is passed over, so it counts as granted.
            if ((Build.VERSION.SDK_INT >= 33 || !Manifest.permission.POST_NOTIFICATIONS.equals(permission))
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returns on the first missing permission; true means every required one is
                // granted.
                return false;
            }
        }
        return true;
    }

    /**
     * Explains why the permissions are needed. The button asks for the given permissions again
     * (request 34), or with none given opens the app's settings.
     */
    public static void showRationale(Activity activity, String[] permissions, String buttonText, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    if (permissions != null) {
                        // 34 is the request code that onRequestPermissionsResult gets back.
                        ActivityCompat.requestPermissions(activity, permissions, 34);
                    }
                    else {
                        // With null permissions, this opens the settings page of this package
                        // instead of asking again.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }
}
