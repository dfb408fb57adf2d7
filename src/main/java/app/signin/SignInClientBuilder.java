package app.signin;

import android.content.Context;
import android.os.Looper;

import api.Api;
import api.ApiClient;
import common.ClientSettings;
import remote.SignInClient;

/**
 * Client builder for the sign-in API.
 */
public final class SignInClientBuilder extends Api.ClientBuilder<SignInClient, SignInCredentials> {

  /**
   * Throws NullPointerException on every call, so this builder cannot produce a client.
   */
  @Override
  public Api.Client buildClient(
      Context context,
      Looper looper, ClientSettings settings,  SignInCredentials options,  ApiClient.ConnectionCallbacks callbacks,  ApiClient.ConnectionFailedListener failedListener) {
    throw null;
  }
}
