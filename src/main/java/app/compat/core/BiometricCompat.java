/*
 * Static pass-throughs to the platform biometric API: canAuthenticateWith returns the manager's
 * status code for the given authenticator flags, and getAuthenticationType reads the type from an
 * authentication result.
 */
package app.compat.core;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

public final class BiometricCompat {
    public static int canAuthenticateWith(BiometricManager biometricManager, int authenticators) {
        return biometricManager.canAuthenticate(authenticators);
    }

    public static int getAuthenticationType(BiometricPrompt.AuthenticationResult result) {
        return result.getAuthenticationType();
    }
}
