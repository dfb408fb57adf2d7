package config;

import encoders.ObjectEncoder;

/**
 * Takes the encoders to use for each class; registering returns the config, which allows chained
 * calls.
 */
public interface EncoderConfig<T> {

    <U> EncoderConfig<T> registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder);
}
