package app.assetpack;

import java.io.IOException;

/**
 * The zip stream holds something the reader cannot read.
 */
public final class ZipFormatException extends IOException {
    /**
     * The message names what could not be read, such as the signature found.
     */
    public ZipFormatException(String message) {
        super(message);
    }
}
