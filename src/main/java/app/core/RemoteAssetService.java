/*
 * Declares the four calls made to the Play Store's asset-pack service. Each passes the app's
 * package name and a ServiceCallback, whose kind decides how the reply bundle completes the
 * caller's task.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import app.assetpack.ServiceCallback;

import java.util.List;

/**
 * The binder interface of the Play Store's asset-pack service; each call answers through its
 * callback.
 */
public interface RemoteAssetService extends IInterface {
    /**
     * The interface token that binder calls to the service carry.
     */
    String DESCRIPTOR = "com.google.android.play.core.assetpacks.protocol.IAssetModuleService";

    void getChunkFileDescriptor(String packageName, Bundle request, Bundle extras, ServiceCallback callback) throws RemoteException;

    void notifyChunkTransferred(String packageName, Bundle request, Bundle extras, ServiceCallback callback) throws RemoteException;

    void notifyModuleCompleted(String packageName, Bundle request, Bundle extras, ServiceCallback callback) throws RemoteException;

    /**
     * Takes one bundle per installed pack instead of request and extras bundles.
     */
    void syncPacks(String packageName, List<Bundle> installedPacks, ServiceCallback callback) throws RemoteException;
}
