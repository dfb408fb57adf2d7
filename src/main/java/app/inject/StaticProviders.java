package app.inject;

import app.assetpack.BackgroundThreadFactory;
import app.core.Provider;
import app.core.Providers;

import java.util.concurrent.Executors;

/**
 * Values shared by every asset-pack component.
 */
public final class StaticProviders {
    /**
     * The executor of the background pack work, one thread named by BackgroundThreadFactory.
     */
    public static final Provider executor = Providers.cached(() -> Executors.newSingleThreadExecutor(BackgroundThreadFactory.INSTANCE));

    /**
     * Only static fields. cached builds the executor once, so every component shares its single
     * thread.
     */
    private StaticProviders() {
    }
}
