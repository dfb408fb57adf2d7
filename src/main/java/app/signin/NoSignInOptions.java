/*
 * Options object with no fields, where every instance equals every other and all of them share one
 * hash.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

/**
 * A set of options with every value unset.
 */
public final class NoSignInOptions implements Api.ApiOptions.HasOptions {
  public static final NoSignInOptions INSTANCE = new NoSignInOptions();

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof NoSignInOptions)) {
      return false;
    }
    // Each Objects.equal compares null with null and so returns true, which makes any two
    // NoSignInOptions equal.
    return Objects.equal(null, null)
        && Objects.equal(null, null)
        && Objects.equal(null, null)
        && Objects.equal(null, null)
        && Objects.equal(null, null);
  }

  @Override
  public int hashCode() {
    // The array is a fixed constant, so every instance gets the same hash, as equals requires.
    return Arrays.hashCode(
        new Object[] {
          false, false, null, false, false, null, null, null, null,
        });
  }
}
