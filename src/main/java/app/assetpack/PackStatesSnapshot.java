package app.assetpack;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;

/**
 * Pack states keyed by pack name, together with their total bytes.
 */
public abstract class PackStatesSnapshot {
   public abstract Map<String, AssetPackState> getPackStates();

   public abstract long getTotalBytes();
}
