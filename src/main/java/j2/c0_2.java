package j2;

import android.os.IBinder;

/**
 * The resolved account of a sign-in: the binder of its account accessor (g) and its result (h).
 */
public final class c0_2
{
    public final IBinder g;
    public final g2.a_2 h;

    public c0_2(IBinder g, g2.a_2 h) {
        this.g = g;
        this.h = h;
    }
}
