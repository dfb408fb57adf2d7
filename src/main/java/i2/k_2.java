package i2;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the completion sources (b) of calls still waiting for their result.
 */
public final class k_2
{
    public final Set<TaskCompletionSource<?>> b = Collections.synchronizedSet(new HashSet<>());
}
