package app.assetpack;

/**
 * A pack event for m1_2's listener: the pack's name (g) and the event's two values (h, i).
 */
public final class l1_2 {
    public final Object g;
    public final Object h;
    public final Object i;

    public l1_2(String g, Object h, Object i) {
        this.g = g;
        this.h = h;
        this.i = i;
    }
}
