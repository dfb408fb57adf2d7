package z2;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A task's failure listener (h); clearing it under the lock (g) means it is never called.
 */
public final class r_2
{
    public final Object g = new Object();
    public OnFailureListener h;

    public r_2(OnFailureListener h) {
        this.h = h;
    }
}
