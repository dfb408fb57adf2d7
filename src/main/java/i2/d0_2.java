package i2;

/**
 * Told when a sign-in fails.
 */
public interface d0_2
{
    void b(g2.a_2 result);
}
