/*
 * A Provider whose get returns whatever the source provider gives. Through PackSourceProvider,
 * that is either the local ModuleService or the binding to the Play Store's service. The nine
 * providers are fixed at construction.
 */
package app.assetpack;

import app.core.Provider;

/**
 * Binds the pack service to the pack source (the Play Store's service or the local one).
 */
public final class PackServiceProvider implements Provider {
    public final Provider downloaderProvider;
    public final Provider sourceProvider;
    public final Provider watcherProvider;
    public final Provider primaryStatusProvider;
    public final Provider secondaryStatusProvider;
    public final Provider taskProvider;
    public final Provider locatorProvider;
    public final Provider updateProvider;
    public final Provider listenerProvider;

    public PackServiceProvider(Provider downloaderProvider, Provider sourceProvider, Provider watcherProvider, Provider primaryStatusProvider, Provider secondaryStatusProvider, Provider taskProvider, Provider locatorProvider, Provider updateProvider, Provider listenerProvider) {
        this.downloaderProvider = downloaderProvider;
        this.sourceProvider = sourceProvider;
        this.watcherProvider = watcherProvider;
        this.primaryStatusProvider = primaryStatusProvider;
        this.secondaryStatusProvider = secondaryStatusProvider;
        this.taskProvider = taskProvider;
        this.locatorProvider = locatorProvider;
        this.updateProvider = updateProvider;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public Object get() {
        // The source is resolved again on every call. When sourceProvider is a PackSourceProvider,
        // the choice between the local folder and the store is made again each time, so two calls
        // need not return the same object.
        return sourceProvider.get();
    }
}
