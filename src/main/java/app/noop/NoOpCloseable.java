/*
 * Shared single Closeable whose close call has no effect.
 */
package app.noop;

import java.io.Closeable;

public final class NoOpCloseable implements Closeable {

    public static final NoOpCloseable INSTANCE = new NoOpCloseable();

    @Override
    public void close() {

    }
}
