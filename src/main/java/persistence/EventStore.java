package persistence;

import android.database.Cursor;

import encoding.EventEncoding;

import transport.TransportTarget;

/**
 * The store of events waiting to be sent, with the helpers its queries share.
 */
public interface EventStore {
    /** The encoding of stored events unless one is given. */
    EventEncoding defaultEncoding = new EventEncoding("proto");

    /** Deletes the events that are too old to be sent. */
    void cleanUp();

    /** The transport targets that have events waiting. */
    Iterable<TransportTarget> loadContexts();

    /** Maps a value to a result, e.g. a cursor's rows to objects. */
    interface Function<T, U> {
        U apply(T value);
    }

    /** Applies the function to the cursor, then closes the cursor. */
    static <T> T withCursor(Cursor cursor, Function<Cursor, T> function) {
        // The cursor is closed even when the function throws. The function must not keep the
        // cursor for later use.
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
