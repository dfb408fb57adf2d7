/*
 * Service callback for one notifyModuleCompleted call. It keeps the session id, module name and
 * module count so that a refusal can be logged with them. After logging, the error bundle is
 * handed on to ServiceCallback's own error handling.
 */
package app.assetpack;

import android.os.Bundle;

import app.tasks.TaskCompletion;

/**
 * The answer to notifyModuleCompleted, kept with the session, module and count it was sent for.
 */
public final class ModuleCompletedCallback extends ServiceCallback {
    public final int sessionId;
    public final String moduleName;
    public final int moduleCount;

    public ModuleCompletedCallback(AssetPackService service, TaskCompletion completion, int sessionId, String moduleName, int moduleCount) {
        super(service, completion, 2);
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.moduleCount = moduleCount;
    }

    @Override
    public void onError(Bundle error) {
        // The log line is written before the base class sees the error.
        AssetPackService.LOGGER.error("notifyModuleCompleted(%s, session=%d, count=%d) refused", moduleName, sessionId, moduleCount);
        super.onError(error);
    }
}
