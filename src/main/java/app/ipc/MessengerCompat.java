package app.ipc;

import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends messages to a service that offers Google Play services' IMessengerCompat interface rather
 * than a plain Messenger.
 */
public final class MessengerCompat
{
    private final IBinder binder;

    public MessengerCompat(IBinder binder) {
        this.binder = binder;
    }

    /**
     * Sends the message one way, as Messenger.send does.
     */
    public void send(Message message) throws RemoteException {
        Parcel data = Parcel.obtain();
        // The interface token comes first, then 1 to mark a non-null message, then the message
        // itself.
        data.writeInterfaceToken("com.google.android.gms.iid.IMessengerCompat");
        data.writeInt(1);
        message.writeToParcel(data, 0);
        try {
            // One way with no reply parcel, so send returns without waiting for the service.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycled even when transact throws.
            data.recycle();
        }
    }
}
