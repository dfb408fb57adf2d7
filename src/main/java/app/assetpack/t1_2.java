package app.assetpack;

/**
 * Hands pack events (s1_2) to their listener (a).
 */
public final class t1_2 {
    public final PackEventListener a;

    public t1_2(PackEventListener a) {
        this.a = a;
    }

    /**
     * Told of a pack event: the pack's name and the event's two values.
     */
    public interface PackEventListener {
        void a(String packName, Object first, Object second);
    }
}
