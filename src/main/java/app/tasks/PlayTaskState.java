package app.tasks;

/**
 * The state of a Play Core task, guarded by its lock (a): whether it is complete (c), and its
 * result (d) or the exception it failed with (e).
 */
public final class PlayTaskState
{
    public final Object a = new Object();
    /**
     * Read and write c, d and e only while holding a.
     */
    public boolean c;
    public Object d;
    public Exception e;
}
