package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * One connection to Google Play services' messaging service. Requests wait in the queue until the
 * service is bound, are then sent over its Messenger and kept by id (e) until their reply comes.
 * State (a): 0 new, 1 binding, 2 connected, 3 closed when idle, 4 failed; a connection in state 3
 * or 4 takes no more requests.
 */
public final class MessengerConnection implements ServiceConnection
{
    public int a;
    public MessengerWrapper c;
    public final SparseArray<IpcRequest> e = new SparseArray<>();
    public final MessengerIpcClient client;
    public final Queue<IpcRequest> queue = new ArrayDeque<>();
    /**
     * Replies are handled on the main looper, not on the client's executor.
     */
    public final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));

    public MessengerConnection(MessengerIpcClient client) {
        this.client = client;
    }

    /**
     * Takes a request, binding the service on the first one; false when the connection is closed.
     */
    public synchronized boolean d(IpcRequest request) {
        switch (a) {
            case 0:
                queue.add(request);
                // The state moves to 1 before binding, so requests that arrive meanwhile only
                // queue.
                a = 1;
                Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
                try {
                    if (!client.appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                        // A refused bind fails this request too, since it is already queued; true
                        // is still returned.
                        a("Unable to bind to service", 0);
                    }
                } catch (SecurityException exception) {
                    a("Unable to bind to service", 0, exception);
                }
                return true;
            case 1:
                queue.add(request);
                return true;
            case 2:
                queue.add(request);
                // Already connected, so a send pass on the executor drains the queue.
                client.executor.execute(new ConnectionRunnable(0, this));
                return true;
            default:
                // States 3 and 4 return false; the request is then neither queued nor failed.
                return false;
        }
    }

    public synchronized void a(String message, int code) {
        a(message, code, null);
    }

    /**
     * Closes the connection: every queued and sent request fails with the message (and the cause
     * when the bind was refused with one).
     */
    public synchronized void a(String message, int code, SecurityException cause) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Disconnected (" + code + "): " + message);
        }
        // Already failed, and its requests were failed then, so nothing is left to do.
        if (a == 4) {
            return;
        }
        // Only states 1 and 2 hold a binding; state 3 was unbound in c().
        if (a == 1 || a == 2) {
            client.appContext.unbindService(this);
        }
        // State 4 is set before any request fails, so a d() call made while they fail is refused.
        a = 4;
        IpcException failure = cause == null ? new IpcException(message) : new IpcException(message, cause);
        for (IpcRequest request : queue) {
            request.c(failure);
        }
        queue.clear();
        // Requests already sent fail too; any reply that comes later finds no id and is ignored.
        for (int i = 0; i < e.size(); i++) {
            e.valueAt(i).c(failure);
        }
        e.clear();
    }

    /**
     * Unbinds the service once no request is queued or waiting for its reply.
     */
    public synchronized void c() {
        // Only an idle, connected connection closes. State 3 refuses further requests.
        if (a == 2 && queue.isEmpty() && e.size() == 0) {
            a = 3;
            client.appContext.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is handled on the executor, not on the main thread where this callback runs.
        client.executor.execute(new DispatchRunnable(this, 0, service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.executor.execute(new ConnectionRunnable(1, this));
    }

    private boolean onReply(Message message) {
        int id = message.arg1;
        IpcRequest request;
        synchronized (this) {
            // An id that is no longer held was already removed, so its reply is dropped.
            request = e.get(id);
            if (request == null) {
                Log.w("MessengerIpcClient", "Received response for unknown request: " + id);
                return true;
            }
            e.remove(id);
            // Checked under the same lock as the removal, so the idle close sees it.
            c();
        }
        // The request is completed outside the lock, so its callbacks cannot block the connection.
        Bundle data = message.getData();
        // The service's "unsupported" flag fails the request instead of handing it the reply.
        if (data.getBoolean("unsupported", false)) {
            request.c(new IpcException("Not supported by GmsCore"));
        } else {
            request.a(data);
        }
        return true;
    }
}
