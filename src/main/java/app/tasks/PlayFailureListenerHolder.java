package app.tasks;

import com.google.android.play.core.tasks.OnFailureListener;

/**
 * A Play Core task's failure listener; clearing it under the lock means it is never called.
 */
public final class PlayFailureListenerHolder
{
    public final Object lock = new Object();
    /**
     * Not final, so it can be cleared; read and clear it only while holding lock.
     */
    public OnFailureListener listener;

    public PlayFailureListenerHolder(OnFailureListener listener) {
        this.listener = listener;
    }
}
