/*
 * A Provider for the pack graph. Each get returns a new PackNotifier built without arguments, so
 * two calls give two distinct notifiers. The locator, status and module-config providers are held
 * as given.
 */
package app.assetpack;

import app.core.Provider;

/**
 * Builds the pack notifier.
 */
public final class PackNotifierProvider implements Provider {
    public final Provider locatorProvider;
    public final Provider statusProvider;
    public final Provider moduleConfigProvider;

    public PackNotifierProvider(Provider locatorProvider, Provider statusProvider, Provider moduleConfigProvider) {
        this.locatorProvider = locatorProvider;
        this.statusProvider = statusProvider;
        this.moduleConfigProvider = moduleConfigProvider;
    }

    @Override
    public Object get() {
        return new PackNotifier();
    }
}
