package version;

import android.content.Context;

/**
 * Library version details reported with the app.
 */
public final class VersionInfo {
    /** Reads one detail from the app's context. */
    public interface Extractor {
        /**
         * The context is the only input, and one string comes back per call.
         */
        String getInstallSource(Context context);
    }
}
