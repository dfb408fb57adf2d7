package app.tasks;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A task's success listener; clearing it under the lock (g) means it is never called.
 */
public final class SuccessListenerHolder
{
    public final Object g = new Object();
    /**
     * Not final, so it can be cleared; read and clear it only while holding g.
     */
    public OnSuccessListener listener;

    public SuccessListenerHolder(OnSuccessListener listener) {
        this.listener = listener;
    }
}
