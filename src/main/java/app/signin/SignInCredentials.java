package app.signin;

import com.google.android.gms.common.api.Api;

/**
 * Options for the sign-in client.
 */
public final class SignInCredentials implements Api.ApiOptions.HasOptions {

  @Override
  public boolean equals(Object object) {
    // Throws NullPointerException on every call; these options cannot be compared or used as map
    // keys.
    throw null;
  }

  @Override
  public int hashCode() {
    throw null;
  }
}
