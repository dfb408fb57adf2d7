package app.expense;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns downloaded image bytes into a Bitmap (null for no bytes).
 */
public final class BitmapDecoder {
    /**
     * Bytes that cannot be decoded also give null, as BitmapFactory returns.
     */
    public static Bitmap decode(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
