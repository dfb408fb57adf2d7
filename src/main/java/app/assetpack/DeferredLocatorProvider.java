package app.assetpack;

import app.core.Provider;

/**
 * The asset-pack graph's deferred locator: it gives what the pack locator provider gives.
 */
public final class DeferredLocatorProvider implements Provider {
    public final Provider locatorProvider;

    public DeferredLocatorProvider(Provider locatorProvider) {
        this.locatorProvider = locatorProvider;
    }

    @Override
    public Object get() {
        // Nothing is cached: each get asks the locator provider again.
        return locatorProvider.get();
    }
}
