package app.assetpack;

/**
 * The storage of the app's asset packs, a dependency of the pack graph.
 */
public final class PackStorage {
}
