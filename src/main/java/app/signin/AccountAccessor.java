package app.signin;

import android.os.IInterface;

/**
 * Gives a Google Play services client the account a sign-in resolved (IAccountAccessor).
 */
public interface AccountAccessor extends IInterface
{
}
