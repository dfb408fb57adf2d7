/*
 * Static helper that sets a semantic action constant on a notification action builder.
 */
package app.compat.core;

import android.app.Notification;

public final class NotificationActionCompat {
    public static void applySemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }
}
