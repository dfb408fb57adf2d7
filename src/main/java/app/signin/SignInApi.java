package app.signin;

import api.Api;

/**
 * Client of the sign-in API.
 */
public interface SignInApi
    extends Api.Client {}
