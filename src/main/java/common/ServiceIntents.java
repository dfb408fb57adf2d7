package common;

/**
 * Firebase messaging's service intents; callers read only its counter.
 */
public final class ServiceIntents {
    /**
     * Static and unsynchronized, shared by all callers in the process.
     */
    public static int counter;
}
