package app.tasks;

import com.google.android.gms.tasks.Continuation;

/**
 * A continuation waiting for its source task, and the completion source (h) of the task it gives.
 */
public final class ContinuationListener
{
    public final Continuation continuation;
    public final CancellableTaskCompletionSource h;

    /**
     * Pairs one continuation with one completion source; neither is checked for null.
     */
    public ContinuationListener(Continuation continuation, CancellableTaskCompletionSource h) {
        this.continuation = continuation;
        this.h = h;
    }
}
