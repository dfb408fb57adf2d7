package app.core;

/**
 * Wraps providers so that each value of the graph is built once.
 */
public final class Providers {
    private Providers() {
    }

    /**
     * A provider that builds its value once; a provider that already does is returned as it is.
     */
    public static Provider cached(Provider provider) {
        // Same as lazy, so an already cached provider is not wrapped twice.
        return lazy(provider);
    }

    /**
     * A value built on first use, so a dependency that is still being wired is not resolved early.
     */
    public static LazyValue lazy(Provider provider) {
        // Wrapping a LazyValue again would only add a second lock.
        return provider instanceof LazyValue ? (LazyValue) provider : new LazyValue(provider);
    }

    /**
     * Fails when a provider produced null.
     */
    public static void checkProvided(Object provided) {
        // Turns a null from a provider into an immediate failure.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
