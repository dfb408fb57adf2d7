package android.support.v4.media;

/**
 * The app's StringBuilder helpers, kept under the name the compiled app gave them.
 */
public final class a_2 {
    public static StringBuilder g(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder h(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
}
