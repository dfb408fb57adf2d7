package app.expense.model;

import android.graphics.Bitmap;

/**
 * A document's content: the decoded image, or the bytes of a PDF.
 */
public final class DocumentContent {
    /**
     * Both fields start null; this class sets neither.
     */
    public Bitmap image;
    public byte[] pdf;
}
