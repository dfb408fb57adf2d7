package app.assetpack;

/**
 * Finds the app's asset packs, a dependency of the pack graph.
 */
public final class PackLocator {
}
