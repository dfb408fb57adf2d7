package o4;

import com.google.android.play.core.tasks.OnFailureListener;

/**
 * A Play Core task's failure listener (c); clearing it under the lock (b) means it is never called.
 */
public final class e
{
    public final Object b = new Object();
    public OnFailureListener c;

    public e(OnFailureListener c) {
        this.c = c;
    }
}
