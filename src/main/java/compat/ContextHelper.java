package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Context look-ups that differ by API level.
 */
public final class ContextHelper {

    public static final class StorageHelper {
        /**
         * The context whose storage can be read before the user unlocks the device (API 24 and
         * later); on older devices, which have no such storage, the context itself.
         */
        public static Context getStorageContext(Context context) {
            Context storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
            // ContextCompat returns null below API 24, so the given context is used there.
            return storageContext != null ? storageContext : context;
        }
    }
}
