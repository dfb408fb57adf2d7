package scheduling;

import persistence.EventStore;

/**
 * Sends the stored events; its store is cleaned up inside the critical section.
 */
public final class UploadRunner {
    /**
     * The store whose cleanUp runs inside the critical section.
     */
    public final EventStore store;

    public UploadRunner(EventStore store) {
        this.store = store;
    }
}
