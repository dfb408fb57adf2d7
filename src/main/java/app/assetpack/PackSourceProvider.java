package app.assetpack;

import app.core.Provider;
import app.inject.ContextValueProvider;

/**
 * The pack source: the local module service when the app names a local folder for its packs,
 * else the binding to the Play Store's asset-pack service.
 */
public final class PackSourceProvider implements Provider {
    public final Provider contextProvider;
    public final Provider serviceBindingProvider;
    public final Provider moduleServiceProvider;

    public PackSourceProvider(Provider contextProvider, Provider serviceBindingProvider, Provider moduleServiceProvider) {
        this.contextProvider = contextProvider;
        this.serviceBindingProvider = serviceBindingProvider;
        this.moduleServiceProvider = moduleServiceProvider;
    }

    @Override
    public Object get() {
        // Any non-null value picks the local service, and null picks the Play Store binding. This
        // is checked again on every get.
        boolean local = new ContextValueProvider(contextProvider, 2).get() != null;
        return local ? moduleServiceProvider.get() : serviceBindingProvider.get();
    }
}
