/*
 * Holds five providers of the pack graph but builds nothing itself: get reads only sourceProvider
 * and returns its value, so whether each call yields a new or a shared object is decided by that
 * provider. The other providers are kept as public fields.
 */
package app.assetpack;

import app.core.Provider;

/**
 * Binds the source of pack updates to the pack source.
 */
public final class UpdateProvider implements Provider {
    public final Provider locatorProvider;
    public final Provider sourceProvider;
    public final Provider downloaderProvider;
    public final Provider executorProvider;
    public final Provider storageProvider;

    public UpdateProvider(Provider locatorProvider, Provider sourceProvider, Provider downloaderProvider, Provider executorProvider, Provider storageProvider) {
        this.locatorProvider = locatorProvider;
        this.sourceProvider = sourceProvider;
        this.downloaderProvider = downloaderProvider;
        this.executorProvider = executorProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public Object get() {
        return sourceProvider.get();
    }
}
