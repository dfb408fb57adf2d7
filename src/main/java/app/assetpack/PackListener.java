package app.assetpack;

/**
 * Listens to the asset packs' states, a dependency of the pack graph.
 */
public final class PackListener {
}
