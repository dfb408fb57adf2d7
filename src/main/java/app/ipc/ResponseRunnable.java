/*
 * Runs one of four deferred callbacks chosen by an integer type: timing out an outstanding IPC
 * request, giving a task result to a success listener, passing a pack event to its listener, or
 * giving a Play task's exception to a failure listener. Type 1 has no branch of its own, so it
 * falls to the default failure branch along with every other unlisted value.
 */
package app.ipc;

import android.util.Log;

import app.assetpack.PackEvent;
import app.assetpack.PackEventDispatcher;
import app.tasks.PlayFailureListenerHolder;
import app.tasks.PlayTaskState;
import app.tasks.SuccessListenerHolder;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.tasks.OnFailureListener;

public final class ResponseRunnable implements Runnable
{

    public final int type;
    public final Object owner;
    public final Object payload;
    /**
     * The two constructors differ only in argument order: owner, type, payload here, and payload,
     * owner, type in the last one.
     */
    public ResponseRunnable(Object owner, int _index, Object value) { this.type = _index; this.owner   = owner; payload   = value; }

    @Override
    public final void run()
    {
        switch (type)
        {
            case 0:
            {
                MessengerConnection connection = (MessengerConnection) owner;
                // Type 0: the lookup, the removal and the failure all happen under the
                // connection's lock.
                int requestId = ((IpcRequest) payload).id;
                synchronized (connection) {
                    IpcRequest request = connection.e.get(requestId);
                    // Only an id that is still present is timed out; otherwise the branch does
                    // nothing.
                    if (request != null) {
                        String tag = "MessengerIpcClient";
                        String prefix = "Timing out request: ";
                        // 31 is only the builder's starting capacity; longer text still fits.
                        Log.w(tag, new StringBuilder(31).append(prefix).append(requestId).toString());
                        connection.e.remove(requestId);
                        request.c(new IpcException("Timed out waiting for response", null));
                        connection.c();
                    }
                } return;
            }

            case 2:
            {
                SuccessListenerHolder listenerHolder = (SuccessListenerHolder) payload;
                synchronized (listenerHolder.g) {
                    OnSuccessListener successListener = listenerHolder.listener;
                    if (successListener != null) {
                        // getResult() rethrows the failure wrapped in RuntimeExecutionException if
                        // the task did not succeed.
                        successListener.onSuccess(((Task) owner).getResult());
                    }
                } return;
            }
            case 3:
            {
                PackEventDispatcher dispatcher = (PackEventDispatcher) owner;
                PackEvent event = (PackEvent) payload;
                dispatcher.listener.onPackEvent(event.packName, event.first, event.second);
                return;
            }
            default:
            {
                // Default branch: the holder lock is taken first and then the task's a, the same
                // order as the default branch of DispatchRunnable.
                synchronized (((PlayFailureListenerHolder) payload).lock)
                {
                    OnFailureListener failureListener = ((PlayFailureListenerHolder) payload).listener;
                    if (failureListener == null) {
                        return;
                    }
                    Exception exception = null;
                    PlayTaskState task = (PlayTaskState) owner;
                    synchronized (task.a) {
                        exception = task.e;
                    }
                    // The failure listener runs after the task lock is released but while the
                    // holder lock is still held.
                    failureListener.onFailure(exception);
                    return;
                }
            }
        }
    }

    public ResponseRunnable(Object value, Object owner, int _index) { this.type = _index; payload   = value; this.owner   = owner; }
}
