package app.signin;

import com.google.android.gms.common.api.Api;

/**
 * Client of the sign-in API.
 */
public interface SignInApi
    extends Api.Client {}
