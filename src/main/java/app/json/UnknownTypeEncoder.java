package app.json;

import encoders.EncodingException;
import encoders.ObjectEncoder;

/**
 * Fallback encoder for types without a registered encoder. Always throws.
 */
public final class UnknownTypeEncoder implements ObjectEncoder {
  @Override
  public void encode(Object obj, Object ctx) {
    // A null obj gives a NullPointerException here instead of an EncodingException.
    throw new EncodingException(
        new StringBuilder("Couldn't find encoder for type ")
            .append(obj.getClass().getCanonicalName()).toString());
  }
}
