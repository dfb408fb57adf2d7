/*
 * Asks the remote asset service to sync a set of packs. The map is turned into bundles by
 * AssetPackService.createPackBundles and sent with the package name, and the reply is handled by
 * SyncPacksCallback. A RemoteException is logged and passed to the callback wrapped in a
 * RuntimeException.
 */
package app.assetpack;

import android.os.RemoteException;

import app.core.RemoteAssetService;
import app.core.RemoteTask;
import app.tasks.TaskCompletion;

import java.util.HashMap;
import java.util.Map;

public final class SyncPacksTask extends RemoteTask {
   public final AssetPackService service;
   public final Map packs;
   public final TaskCompletion callback;

   public SyncPacksTask(AssetPackService service, TaskCompletion completion, HashMap packs, TaskCompletion callback) {
      super(completion);
      this.service = service;
      this.packs = packs;
      this.callback = callback;
   }

   @Override
   public final void execute() {
      try {
         AssetPackService target = this.service;
         ((RemoteAssetService)target.connection.service).syncPacks(target.packageName, AssetPackService.createPackBundles(this.packs), new SyncPacksCallback(this.service, this.callback));
         return;
      } catch (RemoteException e) {
         AssetPackService.LOGGER.logException(e, "syncPacks");
         // Unlike the notify tasks, a failed sync completes the callback exceptionally.
         this.callback.setException(new RuntimeException(e));
      }
   }
}
