package app.ipc;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.concurrent.TimeUnit;

/**
 * Work on a connection, run on the client's executor: kind 0 sends the queued requests once the
 * service is connected, kind 1 closes the connection after the service went away.
 */
public final class ConnectionRunnable implements Runnable
{
    public final int kind;
    public final MessengerConnection connection;

    public ConnectionRunnable(int kind, MessengerConnection connection) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public void run() {
        // Fails every waiting request with code 0 and closes the connection.
        if (kind == 1) {
            connection.a("Service disconnected", 0);
            return;
        }
        while (true) {
            IpcRequest request;
            synchronized (connection) {
                // Stops once the connection has left state 2. On a failure, a() has already failed
                // every request.
                if (connection.a != 2) {
                    return;
                }
                request = connection.queue.poll();
                // The queue is drained, so c() unbinds if no reply is awaited either.
                if (request == null) {
                    connection.c();
                    return;
                }
                // Each sent request waits for its reply by id, and times out after 30 seconds.
                connection.e.put(request.id, request);
                connection.client.executor.schedule(new ResponseRunnable(connection, 0, request), 30, TimeUnit.SECONDS);
            }
            // The message is built and sent outside the lock, so a slow send does not hold up d()
            // or the reply handler.
            Message message = Message.obtain();
            message.what = request.what;
            message.arg1 = request.id;
            // Replies come back to the connection's main-thread handler and are matched by arg1.
            message.replyTo = connection.replies;
            Bundle data = new Bundle();
            data.putBoolean("oneWay", request.b());
            data.putString("pkg", connection.client.appContext.getPackageName());
            data.putBundle("data", request.data);
            message.setData(data);
            try {
                // first holds a plain Messenger; otherwise second holds a MessengerCompat.
                MessengerWrapper service = connection.c;
                if (service.first != null) {
                    ((Messenger) service.first).send(message);
                } else {
                    ((MessengerCompat) service.second).send(message);
                }
            } catch (RemoteException exception) {
                // A failed send closes the whole connection, failing every pending request. The
                // next pass then sees state 4 and stops.
                connection.a(exception.getMessage(), 0);
            }
        }
    }
}
