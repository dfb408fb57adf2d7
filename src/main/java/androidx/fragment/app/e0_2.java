package androidx.fragment.app;

/**
 * A document's content, kept under the name the compiled app gave it: f holds the decoded image
 * (a Bitmap), g the bytes of a PDF.
 */
public final class e0_2 {
    public final int kind;
    public Object f;
    public Object g;

    public e0_2(int kind) {
        this.kind = kind;
    }
}
