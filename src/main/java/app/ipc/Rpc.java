package app.ipc;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The cloud-messaging Rpc: sends one request bundle to the messaging service.
 */
public interface Rpc {
    /**
     * Ends a resent request: a reply that again carries "google.messenger" resolves to null; a
     * failure or any other reply is kept.
     */
    Continuation<Bundle, Task<Bundle>> RESENT_REPLY = task -> {
        // A failed task gives no reply, so it is passed on unchanged.
        Bundle reply = task.isSuccessful() ? task.getResult() : null;
        // For example, a reply that holds "google.messenger" again becomes a null result.
        return reply != null && reply.containsKey("google.messenger") ? Tasks.forResult(null) : task;
    };

    /**
     * Sends the request once; the task gives the reply bundle.
     */
    Task<Bundle> send(Bundle request);
}
