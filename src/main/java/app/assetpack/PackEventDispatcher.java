package app.assetpack;

/**
 * Hands pack events (PackEvent) to their listener.
 */
public final class PackEventDispatcher {
    public final PackEventListener listener;

    public PackEventDispatcher(PackEventListener listener) {
        this.listener = listener;
    }

    /**
     * Told of a pack event: the pack's name and the event's two values.
     */
    public interface PackEventListener {
        /**
         * Called with the values a PackEvent carries, in the same order.
         */
        void onPackEvent(String packName, Object first, Object second);
    }
}
