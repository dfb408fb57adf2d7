/*
 * Holds two objects whose meaning depends on which constructor was used: a messenger for a bound
 * binder, a Gson and TypeAdapter pair used as a Retrofit response converter, a dialog pair, or a
 * completion source together with the owner whose sources collection holds it. Of these, convert
 * reads only the Gson pair and onComplete reads only the source pair, removing the source once its
 * task completes; the other pairings are only stored.
 */
package app.ipc;

import android.app.AlertDialog;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;
import java.io.Reader;

public final class MessengerWrapper implements OnCompleteListener, Converter
{
    public final Object first;
    public final Object second;

    /**
     * Only the platform IMessenger descriptor, stored in first, or IMessengerCompat, stored in
     * second, is accepted, so exactly one of the two fields is non-null.
     */
    public MessengerWrapper(IBinder binder) throws RemoteException
    {
        String descriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(descriptor)) {
            this.first = new Messenger(binder);
            this.second = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(descriptor)) {
            this.second = new MessengerCompat(binder);
            this.first = null;
        } else {
            String textS = String.valueOf(descriptor);
            Log.w("MessengerIpcClient", textS.length() != 0 ? "Invalid interface descriptor: ".concat(textS) : new String("Invalid interface descriptor: "));
            // Any other descriptor, including null, is logged and rejected with RemoteException,
            // which DispatchRunnable type 0 passes to the connection as a failure message.
            throw new RemoteException();
        }
    }

    public MessengerWrapper(Gson gson, TypeAdapter adapter) {
        this.first = gson;
        this.second   = adapter;
    }

    /**
     * The storage is reversed here: the dialog goes into first and the helper into second.
     */
    public MessengerWrapper(ErrorDialogHelper wrapper, AlertDialog dialog) {
        this.second = wrapper;
        this.first   = dialog;
    }
    /**
     * The completion source goes into first and its owner into second, the layout onComplete
     * reads.
     */
    public MessengerWrapper(PendingTaskSources owner, TaskCompletionSource listener) { this.second = owner; this.first   = listener; }

    @Override
    public final Object convert(Object value) throws IOException {
        ResponseBody body    = (ResponseBody) value;
        Gson gson = (Gson) this.first;
        Reader charStream = body.charStream();
        // The reader is created once and cached on the body, so repeated reads reuse it.
        // It decodes the content type's charset, UTF-8 when none is named.
        gson.getClass();
        // newJsonReader applies the Gson instance's configured settings, such as leniency, to the
        // reader.
        JsonReader reader = gson.newJsonReader(charStream);
        try {
            Object result = ((TypeAdapter) this.second).read(reader);
            // The document must end here; any trailing content is rejected rather
            // than ignored.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");

            } else {
                return result;
            }
        } finally {
            // The body is closed whether reading succeeds, throws, or finds trailing content.
            body.close();
        }
    }

    /**
     * Runs on any outcome, whether success, failure or cancellation, and drops this source from
     * the owner's sources.
     */
    @Override
    public final void onComplete(Task task) {
        ((PendingTaskSources) this.second).sources.remove((TaskCompletionSource) this.first);
    }
}
