package g2;

/**
 * The result of connecting to Google Play services: its status code (g), 0 on success.
 */
public final class a_2
{
    public final int g;

    public a_2(int g) {
        this.g = g;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + g + "}";
    }
}
