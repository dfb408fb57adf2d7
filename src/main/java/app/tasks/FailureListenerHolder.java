package app.tasks;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A task's failure listener; clearing it under the lock (g) means it is never called.
 */
public final class FailureListenerHolder
{
    public final Object g = new Object();
    /**
     * Not final, so it can be cleared; read and clear it only while holding g.
     */
    public OnFailureListener listener;

    public FailureListenerHolder(OnFailureListener listener) {
        this.listener = listener;
    }
}
