package app.assetpack;

import app.tasks.TaskCompletion;

/**
 * The answer to syncPacks: the names of the packs the service holds for the app that it lacks.
 */
public final class SyncPacksCallback extends ServiceCallback {
    public SyncPacksCallback(AssetPackService service, TaskCompletion completion) {
        // Kind 3 makes onResult complete the task with the reply's "pack_names" list.
        super(service, completion, 3);
    }
}
