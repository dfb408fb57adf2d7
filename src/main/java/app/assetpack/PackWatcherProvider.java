/*
 * Holds five providers of the pack graph but builds nothing itself: get reads only
 * stateStoreProvider and returns its value, so whether each call yields a new or a shared value is
 * decided by that provider. The other four are kept as public fields.
 */
package app.assetpack;

import app.core.Provider;

/**
 * Binds the pack watcher to the pack state store, which watches the pack states.
 */
public final class PackWatcherProvider implements Provider {
    public final Provider locatorProvider;
    public final Provider sourceProvider;
    public final Provider stateStoreProvider;
    public final Provider storageProvider;
    public final Provider notifierProvider;

    public PackWatcherProvider(Provider locatorProvider, Provider sourceProvider, Provider stateStoreProvider, Provider storageProvider, Provider notifierProvider) {
        this.locatorProvider = locatorProvider;
        this.sourceProvider = sourceProvider;
        this.stateStoreProvider = stateStoreProvider;
        this.storageProvider = storageProvider;
        this.notifierProvider = notifierProvider;
    }

    @Override
    public Object get() {
        return stateStoreProvider.get();
    }
}
