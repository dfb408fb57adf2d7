/*
 * Value holder for an asset-pack snapshot: a byte total plus a String-keyed map of Play Core
 * AssetPackState objects, both returned through the PackStatesSnapshot getters. equals and
 * hashCode use both fields, and equals accepts any PackStatesSnapshot, not only this class.
 */
package app.assetpack;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.HashMap;
import java.util.Map;

public final class AssetPackStates extends PackStatesSnapshot {
    public final long totalBytes;
    public final Map<String, AssetPackState> packStates;

    public AssetPackStates(
            final long totalBytes, final HashMap<String, com.google.android.play.core.assetpacks.AssetPackState> packStates) {
        this.totalBytes = totalBytes;
        // The caller's map is kept as passed, so later changes to it show through getPackStates.
        this.packStates = packStates;
    }

    @Override
    public final Map<String, com.google.android.play.core.assetpacks.AssetPackState> getPackStates() {
        return packStates;
    }

    @Override
    public final long getTotalBytes() {
        return totalBytes;
    }

    public final String toString() {
        final long totalBytes = this.totalBytes;
        final String packStates = this.packStates.toString();
        // The capacity covers the 41 literal characters plus up to 20 for the printed long, so the
        // builder does not have to grow.
        final StringBuilder sb = new StringBuilder(packStates.length() + 61);
        sb.append("AssetPackStates{totalBytes=");
        sb.append(totalBytes);
        sb.append(", packStates=");
        sb.append(packStates);
        sb.append("}");
        return sb.toString();
    }

    public final boolean equals(final Object o) {
        if (o == this)
            return true;

        if (o instanceof PackStatesSnapshot) {
            final PackStatesSnapshot other = (PackStatesSnapshot) o;
            return totalBytes == other.getTotalBytes() && packStates.equals(other.getPackStates());
        }

        return false;
    }

    public final int hashCode() {
        final long totalBytes = this.totalBytes;
        // XORs the long's high and low 32 bits together, multiplies by the constant, then XORs in
        // the map's hash.
        final int h = (((int) (totalBytes ^ (totalBytes >>> 32))) ^ 1000003) * 1000003;
        return h ^ packStates.hashCode();
    }
}
