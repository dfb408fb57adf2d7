package z2;

import com.google.android.gms.tasks.Continuation;

/**
 * A continuation (g) waiting for its source task, and the completion source (h) of the task it
 * gives.
 */
public final class m_2
{
    public final Continuation g;
    public final x_2 h;

    public m_2(Continuation g, x_2 h) {
        this.g = g;
        this.h = h;
    }
}
