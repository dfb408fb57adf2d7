package f4;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class c_2 {
    /**
     * Ends a resent request: a reply that again carries "google.messenger" resolves to null; a
     * failure or any other reply is kept.
     */
    public static final Continuation<Bundle, Task<Bundle>> g = task -> {
        Bundle reply = task.isSuccessful() ? task.getResult() : null;
        return reply != null && reply.containsKey("google.messenger") ? Tasks.forResult(null) : task;
    };

    /**
     * Fails when a provider produced null.
     */
    public static void Q(Object provided) {
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
