/*
 * Decides once, at construction, whether data collection is on for the given name and stores the
 * answer in dataCollectionEnabled. The prefs file name includes that name. The value comes from
 * that file if present, otherwise from the app manifest meta-data, otherwise it is true.
 */
package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import compat.ContextHelper;
import com.google.firebase.events.Publisher;

public final class DataCollectionState {
    public final Publisher options;
    public boolean dataCollectionEnabled;

    public DataCollectionState(final Context context, final String name, final Publisher options) {
        final Context context2 = ContextHelper.StorageHelper.getStorageContext(context);
        final SharedPreferences prefs = context2.getSharedPreferences("com.google.firebase.common.prefs:" + name, 0);
        boolean flag = true;
        this.options = options;

        // A stored value wins over the manifest meta-data default.
        if (prefs.contains("firebase_data_collection_default_enabled")) {
            flag = prefs.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                final PackageManager pm = context2.getPackageManager();
                ApplicationInfo i = null;
                if (pm != null) {
                    // 128 asks the package manager to include meta-data in the returned info.
                    i = pm.getApplicationInfo(context2.getPackageName(), 128);
                }
                if (i != null) {
                    final BaseBundle b = i.metaData;
                    if (b != null && b.containsKey("firebase_data_collection_default_enabled")) {
                        flag = i.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        dataCollectionEnabled = flag;
    }
}
