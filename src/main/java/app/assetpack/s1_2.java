package app.assetpack;

/**
 * A pack event for t1_2's listener: the pack's name (g) and the event's two values (i, j).
 */
public final class s1_2 {
    public final Object g;
    public final Object i;
    public final Object j;

    public s1_2(String g, Object i, Object j) {
        this.g = g;
        this.i = i;
        this.j = j;
    }
}
