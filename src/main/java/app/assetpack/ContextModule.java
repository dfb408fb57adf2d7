package app.assetpack;

import android.content.Context;

/**
 * The context the asset-pack component is built for.
 */
public final class ContextModule {
    /**
     * Kept as given; the context provider hands out this same context.
     */
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
