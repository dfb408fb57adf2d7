/*
 * Every get builds a new PackLocator, whatever the kind and without reading either provider, so
 * sharing one locator needs a caching wrapper such as Providers.cached.
 */
package app.inject;

import app.assetpack.PackLocator;
import app.core.Provider;

/**
 * kind 1: the pack locator.
 */
public final class DualDependencyProvider implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final int kind;

    public DualDependencyProvider(Provider firstProvider, Provider secondProvider, int kind) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new PackLocator();
    }
}
