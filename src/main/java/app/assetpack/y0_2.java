package app.assetpack;

/**
 * An operation on the pack-session tracker's state, giving its result.
 */
public interface y0_2 {
    Object a();
}
