package i2;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Signs a Google Play services client in: the scopes asked for (d), the sign-in client (f) and
 * the listener told of the outcome (g).
 */
public final class e0_2
{
    public final Set<Scope> d;
    public final j2.b_2 f;
    public final d0_2 g;

    public e0_2(Set<Scope> d, j2.b_2 f, d0_2 g) {
        this.d = d;
        this.f = f;
        this.g = g;
    }
}
