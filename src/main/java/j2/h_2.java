package j2;

import android.os.IInterface;

/**
 * Gives a Google Play services client the account a sign-in resolved (IAccountAccessor).
 */
public interface h_2 extends IInterface
{
}
