package app.encoding;

import java.io.IOException;

/**
 * Writes a value of type T into its output context C. The JSON writer's value and object encoders
 * (encoders.ValueEncoder, encoders.ObjectEncoder, and TypedEncoder) are this contract.
 */
public interface ValueEncoder<T, C> {

    /**
     * A failure to write surfaces as an IOException.
     */
    void encode(T value, C context) throws IOException;

}
