package encoders;

/**
 * A value could not be encoded, e.g. no encoder is registered for its type.
 */
public final class EncodingException extends RuntimeException {

    public EncodingException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause, so its stack trace is reported too.
     */
    public EncodingException(String message, Exception cause) {
        super(message, cause);
    }
}
