package app.inject;

import app.assetpack.PackListener;
import app.assetpack.PackStatus;
import app.core.Provider;

/**
 * kind 1 hands on its dependency's value, kind 2 builds the pack listener, kind 3 the pack status.
 */
public final class SingleDependencyProvider implements Provider {
    public final Provider dependency;
    public final int kind;

    public SingleDependencyProvider(Provider dependency, int kind) {
        this.dependency = dependency;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Any kind other than 1 and 2 builds a new PackStatus. Kinds 2 and 3 build a new object on
        // every call.
        switch (kind) {
            case 1:
                return dependency.get();
            case 2:
                return new PackListener();
            default:
                return new PackStatus();
        }
    }
}
