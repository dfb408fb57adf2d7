package app.assetpack;

/**
 * Tells of the asset packs' progress, a dependency of the pack graph.
 */
public final class PackNotifier {
}
