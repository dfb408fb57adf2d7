/*
 * A Provider for the pack graph whose get builds a new PackListener on every call. Two calls give
 * two distinct listeners, so a caller that needs one shared listener has to keep the first. The
 * four providers are held as given.
 */
package app.assetpack;

import app.core.Provider;

/**
 * Builds a pack listener.
 */
public final class ListenerProvider implements Provider {
    public final Provider downloaderProvider;
    public final Provider locatorProvider;
    public final Provider componentProvider;
    public final Provider moduleConfigProvider;

    public ListenerProvider(Provider downloaderProvider, Provider locatorProvider, Provider componentProvider, Provider moduleConfigProvider) {
        this.downloaderProvider = downloaderProvider;
        this.locatorProvider = locatorProvider;
        this.componentProvider = componentProvider;
        this.moduleConfigProvider = moduleConfigProvider;
    }

    @Override
    public Object get() {
        return new PackListener();
    }
}
