package l4;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class l_2 {
    /**
     * Enables the component unless it is enabled already, without stopping the app.
     */
    public static void a(PackageManager packageManager, ComponentName component) {
        if (packageManager.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
