package j2;

import android.os.IInterface;

/**
 * Gives a Google Play services client the account a sign-in resolved (IAccountAccessor).
 */
public interface h_2 extends IInterface
{
    /**
     * The binder side of the accessor; a is its first transaction code.
     */
    abstract class a_2
    {
        public static final int a = android.os.IBinder.FIRST_CALL_TRANSACTION;
    }
}
