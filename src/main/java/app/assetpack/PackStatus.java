package app.assetpack;

/**
 * The status of the app's asset packs, a dependency of the pack graph.
 */
public final class PackStatus {
}
