/*
 * Factory that the Google Play services Api calls to create a SignInClientImpl. SignInConstants
 * builds one when it loads.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

/**
 * Client builder for the sign-in API.
 */
public final class SignInClientBuilder extends Api.AbstractClientBuilder<SignInClientImpl, SignInCredentials> {

  /**
   * Builds a sign-in client for the given settings and callbacks.
   */
  @Override
  public SignInClientImpl buildClient(
      Context context,
      Looper looper, ClientSettings settings,  SignInCredentials options,  GoogleApiClient.ConnectionCallbacks callbacks,  GoogleApiClient.OnConnectionFailedListener failedListener) {
    // The client receives the caller's context, looper, settings and callbacks, plus a Bundle that
    // SignInClientImpl.createBundleFromClientSettings derives from the same settings.
    return new SignInClientImpl(context, looper, true, settings, SignInClientImpl.createBundleFromClientSettings(settings), callbacks, failedListener);
  }
}
