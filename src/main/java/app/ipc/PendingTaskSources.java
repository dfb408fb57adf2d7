package app.ipc;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the completion sources of calls still waiting for their result.
 */
public final class PendingTaskSources
{
    /**
     * Each call on the set takes one lock; iterating it still requires synchronizing on the set.
     */
    public final Set<TaskCompletionSource<?>> sources = Collections.synchronizedSet(new HashSet<>());
}
