package persistence;

/**
 * A read from the event store, run inside the store's critical section.
 */
public interface StoreQuery {
    /**
     * The result is typed as Object, so callers cast it.
     */
    Object load();
}
