package app.assetpack;

public final class PackKeys {
    /**
     * The bundle key of a value for one pack, e.g. "status:packName".
     */
    public static String forPack(String key, String packName) {
        // Writers and readers of a pack bundle must build keys the same way.
        return key + ":" + packName;
    }
}
