package app.modules;

/**
 * The asset-pack modules' configuration, a dependency of the pack graph.
 */
public final class ModuleConfig {
}
