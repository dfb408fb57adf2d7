package scheduling;

import persistence.EventStore;

import transport.TransportTarget;

/**
 * Schedules an upload for every transport target that has events waiting.
 */
public final class SchedulingInitializer {
    public final EventStore store;
    public final Scheduler scheduler;

    public SchedulingInitializer(EventStore store, Scheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }

    /** Schedules the upload work of a transport target. */
    public interface Scheduler {
        /**
         * Receives each target that has events waiting, together with an attempt number.
         */
        void schedule(TransportTarget target, int attempt);
    }
}
