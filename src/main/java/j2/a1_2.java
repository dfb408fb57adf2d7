package j2;

import android.os.IBinder;

/**
 * An account accessor in another process, reached over its binder.
 */
public final class a1_2 implements h_2
{
    private final IBinder binder;

    public a1_2(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
