package androidx.appcompat.widget;

import app.core.Provider;

/**
 * An asset-pack provider under the name the compiled app gave it; kind 3 binds the deferred
 * locator to the pack locator.
 */
public final class m_2 implements Provider {
    public final Provider locatorProvider;
    public final int kind;
    public final Provider sourceProvider;

    public m_2(Provider locatorProvider, int kind, Provider sourceProvider) {
        this.locatorProvider = locatorProvider;
        this.kind = kind;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Object get() {
        return locatorProvider.get();
    }
}
