/*
 * Holds what the asset-pack component builds its manager from: the context, the pack locator, the
 * coordinator and the pack listener. Each is fixed when the manager is constructed.
 */
package app.assetpack;

import android.content.Context;

/**
 * The asset-pack manager the component builds.
 */
public final class PackManager {
    public final Context context;
    public final PackLocator packLocator;
    public final AssetPackCoordinator coordinator;
    public final PackListener packListener;

    public PackManager(Context context, PackLocator packLocator, AssetPackCoordinator coordinator, PackListener packListener) {
        this.context = context;
        this.packLocator = packLocator;
        this.coordinator = coordinator;
        this.packListener = packListener;
    }
}
