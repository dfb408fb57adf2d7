package app.core;

/**
 * Provides a value of the asset-pack dependency graph.
 */
public interface Provider {
    /**
     * Each call may build a new value; Providers.cached builds it only once.
     */
    Object get();
}
