package app.inject;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.core.Provider;

/**
 * kind 2: the name of the local folder the app's asset packs are served from, set as the
 * application's "local_testing_dir" meta-data; null when the app sets none.
 */
public final class ContextValueProvider implements Provider {
    public final Provider contextProvider;
    public final int kind;

    public ContextValueProvider(Provider contextProvider, int kind) {
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        Context context = (Context) contextProvider.get();
        try {
            // Without GET_META_DATA, metaData stays null and no folder would ever be found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("local_testing_dir");
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed, so this is not expected. It gives null, the same
            // as when no folder is set.
            return null;
        }
    }
}
