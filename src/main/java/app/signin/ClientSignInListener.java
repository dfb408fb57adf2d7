package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * A Google Play services API client's sign-in listener: a sign-in stores the account accessor (c)
 * and the scopes (d); once the client is connected (e) they go to the client (a) at once.
 */
public abstract class ClientSignInListener implements SignInCallbacks
{
    public final ApiClient a;
    public AccountAccessor c;
    public Set<Scope> d;
    public boolean e;

    /**
     * Keeps the client for the listener's life; c, d and e start as null, null and false.
     */
    public ClientSignInListener(ApiClient a) {
        this.a = a;
    }
}
