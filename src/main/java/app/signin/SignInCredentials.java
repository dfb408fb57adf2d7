package app.signin;

import com.google.android.gms.common.api.Api;

/**
 * Options for the sign-in client.
 */
public final class SignInCredentials implements Api.ApiOptions.HasOptions {

  @Override
  public boolean equals(Object object) {
    // No field is set, so every instance equals every other.
    return object instanceof SignInCredentials;
  }

  @Override
  public int hashCode() {
    // The same fixed hash for every instance, matching equals.
    return 0;
  }
}
