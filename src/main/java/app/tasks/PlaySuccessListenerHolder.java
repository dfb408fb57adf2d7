package app.tasks;

import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * A Play Core task's success listener; clearing it under the lock means it is never called.
 */
public final class PlaySuccessListenerHolder
{
    public final Object lock = new Object();
    /**
     * Not final, so it can be cleared; read and clear it only while holding lock.
     */
    public OnSuccessListener listener;

    public PlaySuccessListenerHolder(OnSuccessListener listener) {
        this.listener = listener;
    }
}
