package common;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import persistence.EventStore;

import transport.TransportTarget;

/**
 * Maps the rows of a query to objects. Kind 0, the only one, reads transport targets from rows
 * of (_id, backend_name, priority, extras), the extras Base64-encoded or null.
 */
public final class RowMapper implements EventStore.Function<Cursor, List<TransportTarget>> {
    public final int kind;

    public RowMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public List<TransportTarget> apply(Cursor cursor) {
        List<TransportTarget> targets = new ArrayList<>();
        // Reads from the cursor's current position onward; the cursor is not closed here.
        while (cursor.moveToNext()) {
            // Column 0 (_id) is never read.
            String extras = cursor.getString(3);
            // Base64.decode throws IllegalArgumentException on malformed extras.
            targets.add(new TransportTarget(cursor.getString(1), cursor.getInt(2), extras == null ? null : Base64.decode(extras, Base64.DEFAULT)));
        }
        return targets;
    }
}
