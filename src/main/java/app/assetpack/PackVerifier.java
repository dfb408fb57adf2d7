package app.assetpack;

/**
 * Checks the asset packs' files, a dependency of the pack graph.
 */
public final class PackVerifier {
}
