/*
 * Queues IPC requests onto a shared messenger connection and replaces that connection whenever it
 * refuses a request. One process-wide instance is created lazily with a one-thread scheduled
 * executor, and enqueue returns the request's task for the caller to wait on.
 */
package app.ipc;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.concurrent.GuardedBy;

public final class MessengerIpcClient
{

    @GuardedBy("this")
    public int state;

    @GuardedBy("MessengerIpcClient.class")
    public static MessengerIpcClient instance;

    @GuardedBy("this")
    public MessengerConnection connection;

    public final ScheduledExecutorService executor;

    public final Context appContext;

    public MessengerIpcClient(Context context, ScheduledExecutorService executor)
    {
        super();
        this.connection = new MessengerConnection(this);
        this.state = 1;
        this.executor = executor;
        // The application context is kept rather than the caller's context, so the long-lived
        // instance does not hold an activity or service.
        this.appContext = context.getApplicationContext();
    }

    public final synchronized Task enqueue(IpcRequest request) {
        if(Log.isLoggable("MessengerIpcClient", 3))
        {
            String text = String.valueOf(request);
            Log.d("MessengerIpcClient", new StringBuilder(text.length() + 9).append("Queueing ").append(text).toString());
        }
        // Open a new connection when the current one no longer accepts requests
        if(!this.connection.d(request))
        {
            // The refused request is offered again to the fresh connection, and the result of that
            // second offer is not checked.
            this.connection = new MessengerConnection(this);
            this.connection.d(request);
        }
        return request.b.a;
    }

    public static synchronized MessengerIpcClient getInstance(Context context)
    {
        // Only the first caller's context is used; later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            // The pool is wrapped so callers cannot reconfigure it, and its single thread is named
            // MessengerIpcClient.
            instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(
                    Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
        }
        return instance;
    }

}
