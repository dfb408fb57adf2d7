/*
 * Provides one lazily created shared PageCache. Its constructor registers a main-looper Handler
 * callback that claims only messages whose what is 0. While holding lock, that callback throws
 * when such a message carries no Sentinel.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class PageCache {

    public final Object lock = new Object();

    public static PageCache instance;

    public static PageCache getInstance() {
        if (instance == null) {
            instance = new PageCache();
        }
        return instance;
    }

    public static final class Sentinel {
    }

    public PageCache() {
        // Main-thread handler; a message with what == 0 must carry a non-null Sentinel
        new Handler(
            Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what != 0) {
                        return false;
                    }
                    final var sentinel = (Sentinel) msg.obj;

                    synchronized (lock) {
                        if (sentinel == null) {
                            // throw null raises a NullPointerException, so a what-0 message
                            // without an obj fails on the main thread.
                            throw null;
                        }
                    }

                    return true;
                }
            }
        );
    }
}
