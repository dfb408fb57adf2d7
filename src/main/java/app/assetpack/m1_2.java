package app.assetpack;

/**
 * Hands pack events (l1_2) to their listener (a).
 */
public final class m1_2 {
    public final t1_2.PackEventListener a;

    public m1_2(t1_2.PackEventListener a) {
        this.a = a;
    }
}
