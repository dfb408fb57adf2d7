package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Signs a Google Play services client in: the scopes asked for (d), the sign-in client and the
 * callbacks told of the outcome.
 */
public final class SignInCoordinator
{
    public final Set<Scope> d;
    public final ApiClient client;
    public final SignInCallbacks callbacks;

    /**
     * The fields are stored as passed; the scope set is kept by reference, so later changes to it
     * show through.
     */
    public SignInCoordinator(Set<Scope> d, ApiClient client, SignInCallbacks callbacks) {
        this.d = d;
        this.client = client;
        this.callbacks = callbacks;
    }
}
