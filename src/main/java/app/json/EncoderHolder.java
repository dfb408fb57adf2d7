package app.json;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/** Holds a JSON data encoder builder. */
public final class EncoderHolder {
  /**
   * The builder is stored as given; its registered encoders are shared with this holder, not
   * copied.
   */
  public final JsonDataEncoderBuilder encoder;

  public EncoderHolder(JsonDataEncoderBuilder encoder) {
    this.encoder = encoder;
  }

  /**
   * Writes the value to the writer as JSON, through the encoders registered with the builder at
   * the time of the call, and flushes it.
   */
  public void encode(Object value, Writer writer) throws IOException {
    JsonValueWriter jsonWriter =
        new JsonValueWriter(
            new BufferedWriter(writer),
            encoder.objectEncoders,
            encoder.valueEncoders,
            encoder.fallbackEncoder,
            encoder.ignoreNullValues);
    jsonWriter.appendValue(value);
    jsonWriter.writer.flush();
  }
}
