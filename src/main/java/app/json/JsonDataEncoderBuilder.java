/*
 * Collects the encoders and options that EncoderHolder passes to each JsonValueWriter it builds. A
 * type is matched by exact class in one of two maps. Object encoders have their output wrapped in
 * a JSON object, while value encoders write a single bare value. String, Boolean and Date start as
 * value encoders, and a type found in neither map goes to fallbackEncoder.
 */
package app.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import config.EncoderConfig;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

/**
 * Holds the encoders registered for JSON output.
 *
 */
public final class JsonDataEncoderBuilder implements EncoderConfig<JsonDataEncoderBuilder> {
  public static final UnknownTypeEncoder defaultEncoder = new UnknownTypeEncoder();
  public static final StringEncoder stringEncoder = new StringEncoder();
  public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
  public static final DateEncoder dateEncoder = new DateEncoder();

  public final HashMap objectEncoders = new HashMap<>();
  public final HashMap valueEncoders = new HashMap<>();
  public UnknownTypeEncoder fallbackEncoder = defaultEncoder;
  public boolean ignoreNullValues = false;

  /**
   * Each put is paired with a remove from the other map, so a class sits in only one of them.
   * registerEncoder keeps the same rule in the other direction.
   */
  public JsonDataEncoderBuilder() {
    valueEncoders.put(String.class, stringEncoder);
    objectEncoders.remove(String.class);
    valueEncoders.put(Boolean.class, booleanEncoder);
    objectEncoders.remove(Boolean.class);
    valueEncoders.put(Date.class, dateEncoder);
    objectEncoders.remove(Date.class);
  }

  public EncoderConfig registerEncoder(Class clazz, ObjectEncoder objectEncoder) {
    objectEncoders.put(clazz, objectEncoder);
    valueEncoders.remove(clazz);
    return this;
  }

  public static final class DateEncoder implements ValueEncoder {

    public static final SimpleDateFormat dateFormat =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
      // With the zone fixed to UTC, the literal Z in the pattern is accurate. For example, the
      // Date at epoch millisecond 0 formats as 1970-01-01T00:00:00.000Z.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Object obj, Object ctx) throws IOException {
      Date date = (Date) obj;
      ValueEncoderContext c = (ValueEncoderContext) ctx;
      c.appendString(dateFormat.format(date));
    }
  }
}
