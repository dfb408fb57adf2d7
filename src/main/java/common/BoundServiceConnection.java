package common;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Firebase messaging's connection to the app's messaging service.
 */
public final class BoundServiceConnection {
    /**
     * A request sent over the connection; completion ends when the service has handled it.
     */
    public static final class Request {
        /**
         * Each request gets its own completion, created together with the request.
         */
        public final TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
    }
}
