package app.signin;

import android.os.IBinder;

/**
 * An account accessor in another process, reached over its binder.
 */
public final class AccountAccessorProxy implements AccountAccessor
{
    private final IBinder binder;

    public AccountAccessorProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        // Returns the remote binder as given; nothing is called on it here.
        return binder;
    }
}
