package app.tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A completion source whose task (a) can be failed (q), resolved (r) or cancelled (s); a cancelled
 * task completes on the main thread.
 */
public class CancellableTaskCompletionSource<TResult> extends TaskCompletionSource<TResult>
{
    public final Task<TResult> a;
    private final CancellationTokenSource cancellation;

    public CancellableTaskCompletionSource() {
        this(new CancellationTokenSource());
    }

    private CancellableTaskCompletionSource(CancellationTokenSource cancellation) {
        // The token must reach the super constructor, so the cancellation source is created first
        // and passed in through this private constructor.
        super(cancellation.getToken());
        this.cancellation = cancellation;
        // Read once, so a always refers to the same task.
        this.a = getTask();
    }

    public void q(Exception exception) {
        setException(exception);
    }

    public void r(TResult result) {
        setResult(result);
    }

    /**
     * Cancels the task only while it has neither a result nor an exception.
     */
    public void s() {
        cancellation.cancel();
    }
}
