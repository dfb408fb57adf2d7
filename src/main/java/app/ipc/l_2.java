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
public final class l_2 implements Runnable
{
    public final int kind;
    public final p_2 connection;

    public l_2(int kind, p_2 connection) {
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public void run() {
        if (kind == 1) {
            connection.a("Service disconnected", 0);
            return;
        }
        while (true) {
            s_2 request;
            synchronized (connection) {
                if (connection.a != 2) {
                    return;
                }
                request = connection.queue.poll();
                if (request == null) {
                    connection.c();
                    return;
                }
                // Each sent request waits for its reply by id, and times out after 30 seconds.
                connection.e.put(request.a, request);
                connection.f.executor.schedule(new ResponseRunnable(connection, 0, request), 30, TimeUnit.SECONDS);
            }
            Message message = Message.obtain();
            message.what = request.c;
            message.arg1 = request.a;
            message.replyTo = connection.replies;
            Bundle data = new Bundle();
            data.putBoolean("oneWay", request.b());
            data.putString("pkg", connection.f.appContext.getPackageName());
            data.putBundle("data", request.d);
            message.setData(data);
            try {
                MessengerWrapper service = connection.c;
                if (service.first != null) {
                    ((Messenger) service.first).send(message);
                } else {
                    ((h_2) service.second).send(message);
                }
            } catch (RemoteException exception) {
                connection.a(exception.getMessage(), 0);
            }
        }
    }
}
