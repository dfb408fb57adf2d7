package app.signin;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

/**
 * The resolved account of a sign-in: the binder of its account accessor (g) and its result (h).
 */
public final class ResolveAccountResponse
{
    public final IBinder g;
    public final ConnectionResult h;

    public ResolveAccountResponse(IBinder g, ConnectionResult h) {
        this.g = g;
        this.h = h;
    }
}
