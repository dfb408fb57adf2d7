package app.ipc;

import android.os.Bundle;
import android.util.Log;

import app.tasks.CancellableTaskCompletionSource;

/**
 * One request to the messaging service: its id (a), the completion source of its task (b), its
 * kind, sent as the message's what (c), and its data (d). A reply is read by a(Bundle); b() tells
 * whether only an acknowledgement is expected.
 */
public abstract class s_2<T>
{
    public final int a;
    public final CancellableTaskCompletionSource<T> b = new CancellableTaskCompletionSource<>();
    public final int c;
    public final Bundle d;

    public s_2(int a, int c, Bundle d) {
        this.a = a;
        this.c = c;
        this.d = d;
    }

    public abstract void a(Bundle response);

    public abstract boolean b();

    /**
     * Fails the request's task.
     */
    public final void c(IpcException failure) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Failing " + this + " with " + failure);
        }
        b.q(failure);
    }

    /**
     * Resolves the request's task.
     */
    public final void d(T result) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Finishing " + this + " with " + result);
        }
        b.r(result);
    }

    @Override
    public String toString() {
        return "Request { what=" + c + " id=" + a + " oneWay=" + b() + "}";
    }
}
