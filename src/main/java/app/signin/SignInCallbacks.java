package app.signin;

import com.google.android.gms.common.ConnectionResult;

/**
 * Told when a sign-in fails (b).
 */
public interface SignInCallbacks
{
    /**
     * Called with the result of a sign-in that failed.
     */
    void b(ConnectionResult result);
}
