package encoders;

/**
 * Writes a value as one bare value, with no surrounding object.
 */
public interface ValueEncoder<T> extends app.encoding.ValueEncoder<T, ValueEncoderContext> {
}
