package app.signin;

import com.google.android.gms.common.api.Api.ClientKey;
import com.google.android.gms.common.api.Scope;

/**
 * Constants of the sign-in API.
 */
public final class SignInConstants {

  /**
   * Created once when the class loads and shared by all callers.
   */
  public static final ClientKey DEFAULT_SCOPE_PROFILE = new ClientKey();

  // Creates the client builder and the profile and email scopes when the class loads.
  static {
    // These objects are built for their constructor side effects only; no reference to them is
    // kept.
    new SignInClientBuilder();
    new Scope("profile");
    new Scope("email");
  }
}
