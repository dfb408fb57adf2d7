package w2;

/**
 * Builds the sign-in client a sign-in coordinator (i2.e0_2) uses.
 */
public abstract class b_2
{
}
