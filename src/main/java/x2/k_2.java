package x2;

/**
 * Google Play services' answer to a sign-in: its result (g) and, on success, the account
 * response (h).
 */
public final class k_2
{
    public final g2.a_2 g;
    public final j2.c0_2 h;

    public k_2(g2.a_2 g, j2.c0_2 h) {
        this.g = g;
        this.h = h;
    }
}
