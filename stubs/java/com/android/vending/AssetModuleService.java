// Stand-in for the Play Store's asset-module service (package com.android.vending), which holds the
// asset packs it downloaded for an app and hands them over. It keeps them in a folder of its own,
// <files>/vending-assetpacks/<app package>/<session id>/<pack>/<slice id>/<chunk number>, and answers
// each call of app.core.RemoteAssetService from that folder through the call's callback.
package com.android.vending;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import app.assetpack.ServiceCallback;
import app.core.RemoteAssetService;

public class AssetModuleService extends Service {
    private final Binder binder = new AssetModuleBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private File appDir(String packageName) {
        return new File(new File(getFilesDir(), "vending-assetpacks"), packageName);
    }

    private File module(String packageName, Bundle request) {
        return new File(new File(appDir(packageName), String.valueOf(request.getInt("session_id"))), request.getString("module_name"));
    }

    private File chunk(String packageName, Bundle request) {
        return new File(new File(module(packageName, request), request.getString("slice_id")), String.valueOf(request.getInt("chunk_number")));
    }

    private static void fail(ServiceCallback callback, int errorCode) {
        Bundle error = new Bundle();
        error.putInt("error_code", errorCode);
        callback.onError(error);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private final class AssetModuleBinder extends Binder implements RemoteAssetService {
        AssetModuleBinder() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void getChunkFileDescriptor(String packageName, Bundle request, Bundle extras, ServiceCallback callback) {
            File chunk = chunk(packageName, request);
            if (!chunk.isFile()) {
                fail(callback, AssetPackErrorCode.DOWNLOAD_NOT_FOUND);
                return;
            }
            Bundle reply = new Bundle();
            try {
                reply.putParcelable("chunk_file_descriptor", ParcelFileDescriptor.open(chunk, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (FileNotFoundException e) {
                fail(callback, AssetPackErrorCode.INTERNAL_ERROR);
                return;
            }
            callback.onResult(reply);
        }

        /** The app has its copy: the chunk is freed. */
        @Override
        public void notifyChunkTransferred(String packageName, Bundle request, Bundle extras, ServiceCallback callback) {
            File chunk = chunk(packageName, request);
            if (!chunk.isFile()) {
                fail(callback, AssetPackErrorCode.DOWNLOAD_NOT_FOUND);
                return;
            }
            chunk.delete();
            callback.onResult(new Bundle());
        }

        /** The app has the whole pack: what is left of it in the session is freed. */
        @Override
        public void notifyModuleCompleted(String packageName, Bundle request, Bundle extras, ServiceCallback callback) {
            File module = module(packageName, request);
            if (!module.isDirectory()) {
                fail(callback, AssetPackErrorCode.DOWNLOAD_NOT_FOUND);
                return;
            }
            delete(module);
            callback.onResult(new Bundle());
        }

        /** Answers the names of the packs held for the app that it does not have installed. */
        @Override
        public void syncPacks(String packageName, List<Bundle> installedPacks, ServiceCallback callback) {
            File[] sessions = appDir(packageName).listFiles();
            if (sessions == null) {
                fail(callback, AssetPackErrorCode.APP_UNAVAILABLE);
                return;
            }
            HashSet<String> installed = new HashSet<>();
            for (Bundle pack : installedPacks) {
                installed.add(pack.getString("pack_name"));
            }
            TreeSet<String> missing = new TreeSet<>();
            for (File session : sessions) {
                String[] packs = session.list();
                for (String pack : packs == null ? new String[0] : packs) {
                    if (!installed.contains(pack)) {
                        missing.add(pack);
                    }
                }
            }
            Bundle reply = new Bundle();
            reply.putStringArrayList("pack_names", new ArrayList<>(missing));
            callback.onResult(reply);
        }
    }
}
