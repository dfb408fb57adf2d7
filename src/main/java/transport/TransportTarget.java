package transport;

/**
 * Where events are sent: the backend's name, the priority and the backend's extras.
 */
public final class TransportTarget {
    public final String backendName;
    public final int priority;
    public final byte[] extras;

    /**
     * Keeps the extras array as given, not a copy, so later changes to it show here.
     */
    public TransportTarget(String backendName, int priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
