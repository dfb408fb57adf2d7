package l4;

/**
 * Provides a value.
 */
public interface s_2 {
    Object a();
}
