package app.assetpack;

/**
 * An operation on the pack-session tracker's state, giving its result.
 */
public interface SessionTrackerOperation {
    /**
     * Returns what the operation computed; its type depends on the operation.
     */
    Object apply();
}
