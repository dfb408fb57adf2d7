package o4;

import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * A Play Core task's success listener (c); clearing it under the lock (b) means it is never called.
 */
public final class f_2
{
    public final Object b = new Object();
    public OnSuccessListener c;

    public f_2(OnSuccessListener c) {
        this.c = c;
    }
}
