package reactive;

/**
 * A stream of values of type T, e.g. the label updates a ValueSource gives.
 */
public interface ValueStream<T> {
}
