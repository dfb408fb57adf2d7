package app.assetpack;

/**
 * A pack event for a PackEventDispatcher's listener: the pack's name and the event's two values.
 */
public final class PackEvent {
    public final String packName;
    /**
     * Untyped; what each value means depends on the event.
     */
    public final Object first;
    public final Object second;

    public PackEvent(String packName, Object first, Object second) {
        this.packName = packName;
        this.first = first;
        this.second = second;
    }
}
