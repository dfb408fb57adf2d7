package app.assetpack;

/**
 * Base of the asset-pack events: the event's name and code.
 */
public abstract class ErrorBase {
    public final String name;
    /**
     * Both are fixed at construction; an event never changes its name or code.
     */
    public final int code;

    public ErrorBase(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
