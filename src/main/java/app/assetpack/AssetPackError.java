/*
 * Immutable error record for an asset pack: the base name and code go to ErrorBase, while the
 * pack-specific code, timestamp, pack name and message stay in public final fields.
 */
package app.assetpack;

public final class AssetPackError extends ErrorBase {
    public final int errorCode;
    public final long timestamp;
    public final String packName;
    public final String message;

    public AssetPackError(
            final int baseCode,
            final String baseName,
            final int errorCode,
            final long timestamp,
            final String packName,
            final String message) {
        super(baseName, baseCode);
        this.errorCode = errorCode;
        this.timestamp = timestamp;
        this.packName = packName;
        this.message = message;
    }
}
