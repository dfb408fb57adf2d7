package app.core;

/**
 * A value built by its provider on the first get() and kept from then on.
 */
public final class LazyValue implements Provider {
    private Provider provider;
    private Object value;

    public LazyValue(Provider provider) {
        this.provider = provider;
    }

    @Override
    public synchronized Object get() {
        // Clearing provider marks the value as built, even when it is null, and releases the
        // provider.
        if (provider != null) {
            value = provider.get();
            provider = null;
        }
        return value;
    }
}
