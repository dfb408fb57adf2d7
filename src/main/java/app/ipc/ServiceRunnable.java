package app.ipc;

import app.assetpack.AssetPackCoordinator;

/**
 * Background work chosen by kind; the one kind used, 3, runs after the app came to the foreground:
 * it obtains the coordinator's pack source, which binds the Play Store's asset-pack service on
 * first use.
 */
public final class ServiceRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ServiceRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * The kind is not checked: every run treats owner as an AssetPackCoordinator, so any other
     * owner throws ClassCastException.
     */
    @Override
    public void run() {
        ((AssetPackCoordinator) owner).packListener.get();
    }
}
