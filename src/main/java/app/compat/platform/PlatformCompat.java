/*
 * Static pass-throughs to platform setters on notification action, notification and biometric
 * prompt builders, plus an executor-based service bind. Each method forwards its arguments in one
 * call; only the bind returns a value, the boolean from Context.bindService.
 */
package app.compat.platform;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.biometrics.BiometricPrompt;

import java.util.concurrent.Executor;

public final class PlatformCompat {
    public static void applyContextual(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        // A null argument removes any bubble metadata set earlier on this builder.
        builder.setBubbleMetadata(null);
    }

    public static void applyDeviceCredentialAllowed(BiometricPrompt.Builder builder, boolean allowed) {
        builder.setDeviceCredentialAllowed(allowed);
    }

    /**
     * Flags come first in this signature but are passed after the intent, and the connection's
     * callbacks run on the given executor.
     */
    public static boolean bindServiceWithExecutor(int flags, Context context, Intent intent, ServiceConnection connection, Executor executor) {
        return context.bindService(intent, flags, executor, connection);
    }
}
