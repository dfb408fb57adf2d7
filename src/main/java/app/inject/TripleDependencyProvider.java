/*
 * Every get builds a new AssetPackService from the first provider's context, whatever the kind;
 * the second and third providers are held but not read.
 */
package app.inject;

import android.content.Context;

import app.assetpack.AssetPackService;
import app.core.Provider;

/**
 * kind 1: the binding to the Play Store's asset-pack service for the first provider's context.
 */
public final class TripleDependencyProvider implements Provider {
    public final Provider contextProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final int kind;

    public TripleDependencyProvider(Provider contextProvider, Provider secondProvider, Provider thirdProvider, int kind) {
        this.contextProvider = contextProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The context is fetched on each call; a value that is not a Context makes the cast throw
        // ClassCastException.
        return new AssetPackService((Context) contextProvider.get());
    }
}
