package i2;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * A Google Play services API client's sign-in listener: a sign-in stores the account accessor (c)
 * and the scopes (d); once the client is connected (e) they go to the client (a) at once.
 */
public abstract class w_2 implements d0_2
{
    public final j2.b_2 a;
    public j2.h_2 c;
    public Set<Scope> d;
    public boolean e;

    public w_2(j2.b_2 a) {
        this.a = a;
    }
}
