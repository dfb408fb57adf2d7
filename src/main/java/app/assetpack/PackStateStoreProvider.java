/*
 * Each get builds a new PackStateStore for the context resolved at that moment. Callers that want
 * one shared store have to keep the first one they get.
 */
package app.assetpack;

import android.content.Context;

import app.core.Provider;

/**
 * Builds the pack state store for the context; the other dependencies stay unresolved, so the
 * cycle through the pack source is not entered.
 */
public final class PackStateStoreProvider implements Provider {
    public final Provider contextProvider;
    public final Provider downloaderProvider;
    public final Provider serviceProvider;
    public final Provider sourceProvider;
    public final Provider storageProvider;
    public final Provider verifierProvider;
    public final Provider executorProvider;
    public final Provider trackerProvider;
    public final Provider notifierProvider;

    public PackStateStoreProvider(Provider contextProvider, Provider downloaderProvider, Provider serviceProvider, Provider sourceProvider, Provider storageProvider, Provider verifierProvider, Provider executorProvider, Provider trackerProvider, Provider notifierProvider) {
        this.contextProvider = contextProvider;
        this.downloaderProvider = downloaderProvider;
        this.serviceProvider = serviceProvider;
        this.sourceProvider = sourceProvider;
        this.storageProvider = storageProvider;
        this.verifierProvider = verifierProvider;
        this.executorProvider = executorProvider;
        this.trackerProvider = trackerProvider;
        this.notifierProvider = notifierProvider;
    }

    @Override
    public Object get() {
        // The context provider must yield a Context, or the cast throws a ClassCastException. The
        // new store starts disabled, with no receiver and an empty snapshot. It hears nothing
        // until enabled is set and updateRegistration is called.
        return new PackStateStore((Context) contextProvider.get());
    }
}
