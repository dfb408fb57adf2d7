/*
 * Streams one value tree as JSON into an Android JsonWriter, and also serves as the context that
 * object and value encoders call back into. appendValue chooses a form by type. Numbers, arrays,
 * collections, maps and enums are written directly, other classes go to their registered object or
 * value encoder, and anything left over goes to the fallback encoder. Named fields are written
 * through appendField or the add methods, which put a name before each value, so they belong
 * inside an object that appendValue has opened.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import encoders.EncodingException;
import app.encoding.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

/**
 * JSON writer.
 *
 */
public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {

  public final JsonWriter writer;

  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  public final ObjectEncoder<Object> fallbackEncoder;
  public final boolean ignoreNullValues;
  public boolean open = true;

  /**
   * The encoder maps and the fallback are stored as given, so this writer reads the builder's own
   * maps during the call.
   */
  public JsonValueWriter(
      BufferedWriter writer,
      HashMap objectEncoders,
      HashMap valueEncoders,
      UnknownTypeEncoder fallbackEncoder,
      boolean ignoreNullValues) {
    this.writer = new JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor fieldName, Object value)
      throws IOException {
    return appendField(value, fieldName.name);
  }

  /**
   * Primitive ints and longs cannot be null, so this method and addLong write the name and value
   * directly, and ignoreNullValues does not apply to them.
   */
  @Override
  public ObjectEncoderContext addInt(FieldDescriptor fieldName, int value) throws IOException {
    String name = fieldName.name;
    checkOpen();
    writer.name(name);
    checkOpen();
    writer.value(value);
    return this;
  }

  @Override
  public ObjectEncoderContext addLong(FieldDescriptor fieldName, long value) throws IOException {
    String name = fieldName.name;
    checkOpen();
    writer.name(name);
    checkOpen();
    writer.value(value);
    return this;
  }

  /**
   * Without ignoreNullValues, a null is still written with its name, so field a gives "a":null.
   * Map values also pass through here, so the flag applies to them as well.
   */
  public JsonValueWriter appendField(Object obj, String name) throws IOException {
    if (ignoreNullValues) {
      // Null values are skipped together with their names.
      if (obj == null) {
        return this;
      }
      checkOpen();
      writer.name(name);
      return appendValue(obj);
    }
    checkOpen();
    writer.name(name);
    if (obj == null) {
      writer.nullValue();
      return this;
    }
    return appendValue(obj);
  }

  public JsonValueWriter appendValue(Object obj)
      throws IOException {
    if (obj == null) {
      writer.nullValue();
      return this;
    } else if (obj instanceof Number) {
      // Numbers are a special case because Json doesn't really distinguish between different types
      // of number. But we do, so we handle it before calling looking for an encoder.
      writer.value((Number) obj);
      return this;
    } else if (obj.getClass().isArray()) {
      // Arrays are also a special case: we want to encode them as arrays in json (instead of
      // objects), but we don't want to force everybody to use Collections instead.
      if (obj instanceof byte[]) {
        // byte[] is also a special case: it is written as a Base64 string.
        checkOpen();
        // NO_WRAP keeps the Base64 text on one line, so the JSON string holds no newline
        // characters.
        writer.value(Base64.encodeToString((byte[]) obj, Base64.NO_WRAP));
        return this;
      }
      writer.beginArray();
      if (obj instanceof int[]) {
        for (int x : (int[]) obj) {
          writer.value(x);
        }
      } else if (obj instanceof long[]) {
        for (long x : (long[]) obj) {
          checkOpen();
          writer.value(x);
        }
      } else if (obj instanceof double[]) {
        for (double x : (double[]) obj) {
          writer.value(x);
        }
      } else if (obj instanceof boolean[]) {
        for (boolean x : (boolean[]) obj) {
          writer.value(x);
        }
      } else if (obj instanceof Number[]) {
        // Boxed Number arrays recurse per element, so a null element is written as null and each
        // number goes through the Number branch.
        for (Number number : (Number[]) obj) {
          appendValue(number);
        }
      } else {
        for (Object element : (Object[]) obj) {
          appendValue(element);
        }
      }
      writer.endArray();
      return this;
    } else if (obj instanceof Collection) {
      Collection<?> collection = (Collection<?>) obj;
      writer.beginArray();
      for (Object element : collection) {
        appendValue(element);
      }
      writer.endArray();
      return this;
    } else if (obj instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) obj;
      writer.beginObject();
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        Object key = entry.getKey();
        try {
          // A key that is not a String fails this cast and is rethrown as an EncodingException
          // that names the key and its class.
          appendField(entry.getValue(), (String) key);
        } catch (ClassCastException e) {
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of" + " type %s"
                      + " instead.",
                  key, key.getClass()),
              e);
        }
      }
      writer.endObject();
      return this;
    } else {
      // Both lookups use the exact runtime class, so a subclass of a registered type matches
      // neither map and falls through to the enum check and the fallback.
      ObjectEncoder objectEncoder = objectEncoders.get(obj.getClass());
      if (objectEncoder != null) {
        // The object is opened and closed around the encoder, so the encoder only adds fields
        // through this context.
        writer.beginObject();
        objectEncoder.encode(obj, this);
        writer.endObject();
        return this;
      }
      ValueEncoder valueEncoder = valueEncoders.get(obj.getClass());
      if (valueEncoder != null) {
        valueEncoder.encode(obj, this);
        return this;
      }
      // An enum without an encoder is written as the string from name(), so a constant RED becomes
      // "RED".
      if (obj instanceof Enum) {
        String name = ((Enum<?>) obj).name();
        checkOpen();
        writer.value(name);
      } else {
        // A fallback encoder exists for handling unknown objects. It is used to give an object a
        // shot at encoding itself.
        ObjectEncoder<Object> fallbackEncoder = this.fallbackEncoder;
        // The default fallback, UnknownTypeEncoder, throws an EncodingException naming the class,
        // so an unknown type ends the encode here.
        writer.beginObject();
        fallbackEncoder.encode(obj, this);
        writer.endObject();
      }
    }
    return this;
  }

  @Override
  public ValueEncoderContext appendString(String obj) throws IOException {
    checkOpen();
    writer.value(obj);
    return this;
  }

  @Override
  public ValueEncoderContext appendBoolean(boolean obj) throws IOException {
    checkOpen();
    writer.value(obj);
    return this;
  }

  /**
   * Throws IllegalStateException once open is false. The field starts out true.
   */
  public void checkOpen() {
    if (!open) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
  }
}
