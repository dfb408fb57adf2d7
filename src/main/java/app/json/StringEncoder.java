/*
 * Writes a String as a JSON string value by casting the object and passing it to the context's
 * appendString.
 */
package app.json;

import java.io.IOException;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

/** Encodes String. */
public final class StringEncoder implements ValueEncoder {

  @Override
  public void encode(Object obj, Object ctx) throws IOException {
    ((ValueEncoderContext) ctx).appendString((String) obj);
  }
}
