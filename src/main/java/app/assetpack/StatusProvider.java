package app.assetpack;

import app.core.Provider;
import app.device.DeviceInfo;

/**
 * kind 2 builds the device info; kinds 0 and 1 a pack status.
 */
public final class StatusProvider implements Provider {
    public final Provider dependency;
    public final int kind;

    public StatusProvider(Provider dependency, int kind) {
        this.dependency = dependency;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Every kind but 2 builds a new PackStatus on each call; dependency is not read here.
        return kind == 2 ? new DeviceInfo() : new PackStatus();
    }
}
