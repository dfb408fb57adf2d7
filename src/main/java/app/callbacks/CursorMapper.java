/*
 * Turns database and cursor results into values for the event store, using kind to pick the
 * mapping. Kind 1 queries a database, while the other kinds read a cursor that is already open:
 * first long, row presence, or all blobs joined. getInstallSource also uses kind, giving either
 * the target SDK level or the installer package name as a string.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.textfield.TextInputLayout;

import common.RowMapper;

import encoding.EventEncoding;

import java.util.ArrayList;
import java.util.List;

import persistence.EventStore;

import version.VersionInfo;

public final class CursorMapper implements EventStore.Function, VersionInfo.Extractor {
    public final int kind;

    public CursorMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                EventEncoding encoding = EventStore.defaultEncoding;
                // Lists each transport context that has at least one event. distinct keeps a
                // context with many events from showing up more than once.
                return (List) EventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new RowMapper(0));
            }
            case 2: {
                Cursor cursor = (Cursor) obj;
                EventEncoding encoding = EventStore.defaultEncoding;
                // Reads only the first row; an empty cursor gives 0 here but null in the default
                // case.
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return 0L;
            }
            case 3: {
                Cursor cursor = (Cursor) obj;
                EventEncoding encoding = EventStore.defaultEncoding;
                return Boolean.valueOf(cursor.getCount() > 0);
            }
            case 4: {
                Cursor cursor = (Cursor) obj;
                EventEncoding encoding = EventStore.defaultEncoding;
                // Joins the blobs of all rows into one array, in row order.
                ArrayList blobs = new ArrayList();
                // For example, blobs of 3 and 5 bytes make an 8-byte result, and the second blob
                // is copied starting at position 3.
                int total = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    blobs.add(blob);
                    total = blob.length + total;
                }
                byte[] result = new byte[total];
                int position = 0;
                for (int i = 0; i < blobs.size(); i++) {
                    byte[] part = (byte[]) blobs.get(i);
                    System.arraycopy(part, 0, result, position, part.length);
                    position += part.length;
                }
                return result;
            }
            default: {
                Cursor cursor = (Cursor) obj;
                EventEncoding encoding = EventStore.defaultEncoding;
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return null;
            }
        }
    }

    @Override
    public final String getInstallSource(Context context) {
        switch (this.kind) {
            case 7:
                android.content.pm.ApplicationInfo applicationInfo = context.getApplicationInfo();
                // Gives "" when the context has no ApplicationInfo.
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            default:
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                // Gives "" when no installer package is recorded.
                // Spaces and slashes in the name become underscores.
                return installerPackageName != null ? installerPackageName.replace(' ', '_').replace('/', '_') : "";
        }
    }
}
