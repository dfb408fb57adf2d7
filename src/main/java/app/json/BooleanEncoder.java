/*
 * Writes a Boolean as a bare JSON true or false. The object and the context are cast, so any other
 * types throw ClassCastException.
 */
package app.json;

import java.io.IOException;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

/** Encodes Boolean. */
public final class BooleanEncoder implements ValueEncoder {

  @Override
  public void encode(Object obj, Object ctx) throws IOException {
    ((ValueEncoderContext) ctx).appendBoolean((Boolean) obj);
  }
}
