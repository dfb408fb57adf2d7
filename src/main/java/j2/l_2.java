package j2;

public final class l_2
{
    /**
     * Returns the value, or throws NullPointerException when it is null.
     */
    public static <T> T d(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
