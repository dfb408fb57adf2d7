/*
 * Writes object, int or long values under a field descriptor; each call returns an encoder so
 * calls can be chained.
 */
package app.encoding;

import java.io.IOException;

public interface FieldEncoder {

    FieldEncoder encodeObject(FieldDescriptor field, Object value) throws IOException;

    FieldEncoder encodeInt(FieldDescriptor field, int value) throws IOException;

    FieldEncoder encodeLong(FieldDescriptor field, long value) throws IOException;

}
