package app.shared;

import app.assetpack.PackStorage;
import app.assetpack.PackVerifier;
import app.assetpack.PackSessionTracker;
import app.core.Provider;
import app.modules.ModuleConfig;

/**
 * Providers of the asset-pack values that need no other dependency.
 */
public final class SharedProviders {
    /**
     * Each call builds a new instance; Providers.cached gives one shared value.
     */
    public static final Provider packStorage = PackStorage::new;
    public static final Provider moduleConfig = ModuleConfig::new;
    public static final Provider packVerifier = PackVerifier::new;
    /**
     * The tracker of the pack sessions.
     */
    public static final Provider stateTracker = PackSessionTracker::new;

    private SharedProviders() {
    }
}
