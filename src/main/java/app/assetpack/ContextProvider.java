/*
 * Wraps a ContextModule as a Provider, so the asset-pack graph can ask for its context. Both get
 * and getContext return the module's context as it is.
 */
package app.assetpack;

import android.content.Context;

import app.core.Provider;

/**
 * Provides the module's context to the asset-pack providers.
 */
public final class ContextProvider implements Provider {
    public final ContextModule module;

    public ContextProvider(ContextModule module) {
        this.module = module;
    }

    public Context getContext() {
        return module.context;
    }

    @Override
    public Object get() {
        return getContext();
    }
}
