package app.ipc;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;

/**
 * The cloud-messaging Rpc: sends one request bundle to the messaging service.
 */
public interface c_2 {
    /**
     * Sends the request once; the task gives the reply bundle.
     */
    Task<Bundle> a(Bundle request);
}
