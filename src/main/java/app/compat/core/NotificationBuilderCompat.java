/*
 * Static helper that adds a Person to the people attached to a notification builder.
 */
package app.compat.core;

import android.app.Notification;
import android.app.Person;

public final class NotificationBuilderCompat {
    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }
}
