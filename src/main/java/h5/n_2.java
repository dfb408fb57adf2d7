package h5;

/**
 * The result type that app.callback2.ResultCallback receives, kept under the name the compiled
 * app gave it; nothing reads a member of it.
 */
public final class n_2 {
}
