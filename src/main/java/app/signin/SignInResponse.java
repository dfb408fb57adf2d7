package app.signin;

import com.google.android.gms.common.ConnectionResult;

/**
 * Google Play services' answer to a sign-in: its result and, on success, the account response.
 */
public final class SignInResponse
{
    public final ConnectionResult connectionResult;
    public final ResolveAccountResponse resolveAccountResponse;

    /**
     * Neither argument is checked for null, so readers must handle a missing account response.
     */
    public SignInResponse(ConnectionResult connectionResult, ResolveAccountResponse resolveAccountResponse) {
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }
}
