package persistence;

/**
 * A write to the event store, run inside the store's critical section.
 */
public interface StoreAction {
    /**
     * The result is typed as Object, so callers cast it.
     */
    Object perform();
}
