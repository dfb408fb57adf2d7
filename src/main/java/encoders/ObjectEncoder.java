package encoders;

/**
 * Writes a value as the fields of an object. TypedEncoder is the same contract under another name.
 */
public interface ObjectEncoder<T> extends app.encoding.ValueEncoder<T, ObjectEncoderContext> {
}
