/*
 * Declares a generic request that takes a ValueSupplier callback and returns a value of the same
 * type T.
 */
package app.callback;

public interface ValueRequester {
    <T> T requestValue(ValueSupplier<T> valueSupplier);
    interface ValueSupplier<T> {
        T getValue();
    }
}
