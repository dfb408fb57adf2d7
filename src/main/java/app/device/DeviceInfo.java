package app.device;

/**
 * The device's description, a dependency of the pack graph.
 */
public final class DeviceInfo {
}
