package p2;

public final class a_2 {
    /**
     * The bundle key of a value for one pack, e.g. "status:packName".
     */
    public static String L(String key, String packName) {
        return key + ":" + packName;
    }
}
