package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * A client of a Google Play services API.
 */
public interface ApiClient
{
    /**
     * Gets the remote service for the account the accessor gives, with the granted scopes.
     */
    void j(AccountAccessor accountAccessor, Set<Scope> scopes);

    /**
     * Disconnects the client.
     */
    void o();
}
