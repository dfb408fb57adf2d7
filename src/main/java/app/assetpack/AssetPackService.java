package app.assetpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import app.core.Logger;
import app.core.RemoteAssetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Play Store's asset-pack service as the app reaches it: bound on creation; the remote pack
 * tasks call it through connection.service once it is connected.
 */
public final class AssetPackService {
    public static final Logger LOGGER = new Logger("AssetPackService", 0);
    public static final String BIND_ACTION = "com.google.android.play.core.assetmoduleservice.BIND_ASSET_MODULE_SERVICE";
    public static final String STORE_PACKAGE = "com.android.vending";
    public final Connection connection = new Connection();
    public final String packageName;

    public AssetPackService(Context context) {
        this.packageName = context.getPackageName();
        // Bound only to the Play Store package. If the bind never connects, service stays null.
        context.bindService(new Intent(BIND_ACTION).setPackage(STORE_PACKAGE), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sent with every call: the version of the Play Core client (1.9.0).
     */
    public static Bundle createExtras() {
        Bundle extras = new Bundle();
        extras.putInt("playcore_version_code", 10900);
        return extras;
    }

    /**
     * One bundle per installed pack: its name and version.
     */
    public static List<Bundle> createPackBundles(Map<String, Long> packs) {
        // An empty map gives an empty list.
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (Map.Entry<String, Long> pack : packs.entrySet()) {
            Bundle bundle = new Bundle();
            bundle.putString("pack_name", pack.getKey());
            // A null version would throw when it is unboxed.
            bundle.putLong("pack_version", pack.getValue());
            bundles.add(bundle);
        }
        return bundles;
    }

    /**
     * The binding to the service; service is null until it is connected.
     */
    public static final class Connection implements ServiceConnection {
        /**
         * Volatile so that a read from another thread sees the latest binding.
         */
        public volatile IInterface service;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder leaves service null.
            service = binder == null ? null : binder.queryLocalInterface(RemoteAssetService.DESCRIPTOR);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service's process goes away. The binding itself stays and may
            // connect again.
            service = null;
        }
    }
}
