package app.assetpack;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class ComponentEnabler {
    /**
     * Enables the component unless it is enabled already, without stopping the app.
     */
    public static void enable(PackageManager packageManager, ComponentName component) {
        // Checked first so an already enabled component is not written again. DONT_KILL_APP keeps
        // the running app alive through the change.
        if (packageManager.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
