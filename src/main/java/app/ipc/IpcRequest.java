package app.ipc;

import android.os.Bundle;
import android.util.Log;

import app.tasks.CancellableTaskCompletionSource;

/**
 * One request to the messaging service: its id, the completion source of its task (b), its kind,
 * sent as the message's what, and its data. A reply is read by a(Bundle); b() tells whether only
 * an acknowledgement is expected.
 */
public abstract class IpcRequest<T>
{
    public final int id;
    /**
     * Created with the request, so the task exists before it is queued or failed.
     */
    public final CancellableTaskCompletionSource<T> b = new CancellableTaskCompletionSource<>();
    public final int what;
    public final Bundle data;

    public IpcRequest(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
    }

    /**
     * Reads the reply data and has to resolve or fail the task.
     */
    public abstract void a(Bundle response);

    /**
     * Sent to the service as each message's "oneWay" flag.
     */
    public abstract boolean b();

    /**
     * Fails the request's task.
     */
    public final void c(IpcException failure) {
        // Level 3 is Log.DEBUG.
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
        // Used in the debug logs of this class.
        return "Request { what=" + what + " id=" + id + " oneWay=" + b() + "}";
    }
}
