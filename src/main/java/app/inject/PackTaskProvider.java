/*
 * Holds seven providers of the pack graph but builds nothing itself: get reads only
 * downloaderProvider and returns its value, so that provider decides whether each call gives a new
 * or a shared object. The other six are kept as public fields and are not consulted here.
 */
package app.inject;

import app.core.Provider;

/**
 * Binds the pack tasks to the pack downloader, which runs them.
 */
public final class PackTaskProvider implements Provider {
    public final Provider locatorProvider;
    public final Provider sourceProvider;
    public final Provider downloaderProvider;
    public final Provider executorProvider;
    public final Provider storageProvider;
    public final Provider moduleConfigProvider;
    public final Provider notifierProvider;

    public PackTaskProvider(Provider locatorProvider, Provider sourceProvider, Provider downloaderProvider, Provider executorProvider, Provider storageProvider, Provider moduleConfigProvider, Provider notifierProvider) {
        this.locatorProvider = locatorProvider;
        this.sourceProvider = sourceProvider;
        this.downloaderProvider = downloaderProvider;
        this.executorProvider = executorProvider;
        this.storageProvider = storageProvider;
        this.moduleConfigProvider = moduleConfigProvider;
        this.notifierProvider = notifierProvider;
    }

    @Override
    public Object get() {
        // A null from the downloader provider is passed on unchanged.
        return downloaderProvider.get();
    }
}
