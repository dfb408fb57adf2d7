package encoding;

/**
 * The name of the format an event's payload is encoded in, e.g. "proto".
 */
public final class EventEncoding {
    /**
     * Set once in the constructor. The field is final and cannot change afterwards.
     */
    public final String name;

    public EventEncoding(String name) {
        this.name = name;
    }
}
