package z2;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A task's success listener (h); clearing it under the lock (g) means it is never called.
 */
public final class s_2
{
    public final Object g = new Object();
    public OnSuccessListener h;

    public s_2(OnSuccessListener h) {
        this.h = h;
    }
}
