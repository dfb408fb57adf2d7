package app.assetpack;

import android.content.Context;

/**
 * Provides the application context to the asset-pack providers.
 */
public final class h2_2 implements l4.s_2 {
    private final Context context;

    public h2_2(Context context) {
        this.context = context;
    }

    public Context b() {
        return context;
    }

    @Override
    public Object a() {
        return b();
    }
}
