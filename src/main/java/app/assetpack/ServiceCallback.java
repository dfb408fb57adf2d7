package app.assetpack;

import android.os.Bundle;

import app.tasks.TaskCompletion;

/**
 * Receives the asset-pack service's answer to one call and completes the call's task: kind 0
 * getChunkFileDescriptor (the chunk's file descriptor), 1 notifyChunkTransferred, 2
 * notifyModuleCompleted, 3 syncPacks (the names of the packs to fetch).
 */
public class ServiceCallback {
    public final AssetPackService service;
    public final TaskCompletion completion;
    public final int kind;

    public ServiceCallback(AssetPackService service, TaskCompletion completion, int kind) {
        this.service = service;
        this.completion = completion;
        this.kind = kind;
    }

    /**
     * Kinds 1 and 2 carry no result, so their task completes with null. A reply without the
     * expected key also gives null.
     */
    public void onResult(Bundle reply) {
        switch (kind) {
            case 0:
                completion.trySetResult(reply.getParcelable("chunk_file_descriptor"));
                return;
            case 3:
                completion.trySetResult(reply.getStringArrayList("pack_names"));
                return;
            default:
                completion.trySetResult(null);
        }
    }

    /**
     * Any error fails the task with the service's error_code. A bundle without that key reports
     * code 0.
     */
    public void onError(Bundle error) {
        int errorCode = error.getInt("error_code");
        AssetPackService.LOGGER.error("onError(%d) for %s, call kind %d", errorCode, service.packageName, kind);
        completion.trySetException(new RuntimeException("Asset pack service error " + errorCode));
    }
}
