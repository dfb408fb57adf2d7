/*
 * Tells the remote asset service that a module of a session has finished, sending the session id
 * and module name in a Bundle with the package name and createExtras(). The reply goes to
 * ModuleCompletedCallback, which also receives the session, the module and moduleCount. A
 * RemoteException is logged and ends the task without touching the callback.
 */
package app.assetpack;

import android.os.Bundle;
import android.os.RemoteException;

import app.core.RemoteAssetService;
import app.core.RemoteTask;
import app.tasks.TaskCompletion;

public final class ModuleCompletedTask extends RemoteTask {
   public final AssetPackService service;
   public final int sessionId;
   public final String moduleName;
   public final TaskCompletion callback;
   public final int moduleCount;

   public ModuleCompletedTask(AssetPackService service, TaskCompletion completion, int sessionId, String moduleName, TaskCompletion callback, int moduleCount) {
      super(completion);
      this.service = service;
      this.sessionId = sessionId;
      this.moduleName = moduleName;
      this.callback = callback;
      this.moduleCount = moduleCount;
   }

   @Override
   public final void execute() {
      try {
         AssetPackService target = this.service;
         RemoteAssetService remote = (RemoteAssetService)target.connection.service;
         Bundle bundle = new Bundle();
         bundle.putInt("session_id", this.sessionId);
         bundle.putString("module_name", this.moduleName);
         // moduleCount is not put in the bundle. It travels only to ModuleCompletedCallback.
         remote.notifyModuleCompleted(target.packageName, bundle, AssetPackService.createExtras(), new ModuleCompletedCallback(this.service, this.callback, this.sessionId, this.moduleName, this.moduleCount));
         return;
      } catch (RemoteException e) {
         // Both paths return. On failure only the log entry records what happened.
         AssetPackService.LOGGER.logException(e, "notifyModuleCompleted");
         return;
      }
   }
}
