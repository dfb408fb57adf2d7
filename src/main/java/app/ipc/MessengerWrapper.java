package app.ipc;

import android.app.AlertDialog;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import h7.b0_2;

import i2.m0_2;

import java.nio.charset.Charset;

/**
 * Holds two values whose meaning depends on the constructor; each interface method assumes its own
 * constructor was used.
 */
public final class MessengerWrapper implements z2.d_2, x7.f_2
{
    public final Object first;
    public final Object second;

    /**
     * Accepts only the two known messenger descriptors; anything else throws RemoteException,
     * which the caller reports as a connection failure.
     */
    public MessengerWrapper(IBinder binder) throws RemoteException
    {
        String descriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(descriptor)) {
            this.first = new Messenger(binder);
            this.second = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(descriptor)) {
            this.second = new h_2(binder);
            this.first = null;
        } else {
            String textS = String.valueOf(descriptor);
            Log.w("MessengerIpcClient", textS.length() != 0 ? "Invalid interface descriptor: ".concat(textS) : new String("Invalid interface descriptor: "));
            throw new RemoteException();
        }
    }

    public MessengerWrapper(l5.i_2 gson, l5.w_2 adapter) {
        this.first = gson;
        this.second   = adapter;
    }

    public MessengerWrapper(m0_2 wrapper, AlertDialog dialog) {
        this.second = wrapper;
        this.first   = dialog;
    }
    public MessengerWrapper(i2.k_2 owner, z2.j_2 listener) { this.second = owner; this.first   = listener; }

    @Override
    public final Object a(Object value) {
        b0_2 body    = (b0_2) value;
        l5.i_2 gson = (l5.i_2) this.first;
        b0_2.a_2 charStream   = body.f;
        // The reader is created once and cached on the body, so repeated reads reuse it.
        if (charStream == null) {
            u7.h_2 bufferedSource = body.q();
            h7.s_2 contentType  = body.d();
            Charset    utf8 = b7.a_2.b;
            Charset     charset = utf8;

            if (contentType != null) {
                charset = contentType.a(utf8);

                // Falls back to UTF-8 when the content type names no usable charset.
                if (charset == null) {
                    charset    = utf8;
                }
            }
            b0_2.a_2  newReader = new b0_2.a_2(bufferedSource, charset);
            body.f = newReader;
            charStream = newReader;
        }
        gson.getClass();
        s5.a_2 reader2  = new s5.a_2(charStream);
        reader2.g = gson.i;
        try {
            Object comicName = ((l5.w_2) this.second).a(reader2);
            // Token 10 is read here as end of document; any trailing content is rejected rather
            // than ignored.
            if (reader2.W() != 10) {
                throw new l5.n_2("JSON document was not fully consumed.");

            } else {
                return comicName;
            }
        } finally {
            // The body is closed on success and on every failure, including trailing data.
            body.close();
        }
    }

    @Override
    public final void e(z2.i_2 task) {
        ((i2.k_2) this.second).b.remove((z2.j_2) this.first);
    }
}
