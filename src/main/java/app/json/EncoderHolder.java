package app.json;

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
}
