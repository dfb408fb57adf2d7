package encoders;

import java.io.IOException;

import app.encoding.FieldDescriptor;
import app.encoding.FieldEncoder;

/**
 * Where an object encoder writes the fields of its object. Each call returns the context, which
 * allows chained calls. FieldEncoder's names for the same calls lead here.
 */
public interface ObjectEncoderContext extends FieldEncoder {

    ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;

    ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    /**
     * Implementations write only add, addInt and addLong. These defaults route the FieldEncoder
     * calls to them and return the same context for chaining.
     */
    @Override
    default FieldEncoder encodeObject(FieldDescriptor field, Object value) throws IOException {
        return add(field, value);
    }

    @Override
    default FieldEncoder encodeInt(FieldDescriptor field, int value) throws IOException {
        return addInt(field, value);
    }

    @Override
    default FieldEncoder encodeLong(FieldDescriptor field, long value) throws IOException {
        return addLong(field, value);
    }
}
