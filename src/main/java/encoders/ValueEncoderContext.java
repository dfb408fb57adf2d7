package encoders;

import java.io.IOException;

/**
 * Where a value encoder writes its value. Each call returns the context, which allows chained calls.
 */
public interface ValueEncoderContext {

    ValueEncoderContext appendString(String value) throws IOException;

    ValueEncoderContext appendBoolean(boolean value) throws IOException;
}
