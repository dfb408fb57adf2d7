/*
 * Sends one chunk-level request to the remote asset service on behalf of AssetPackService. The
 * session id, module name, slice id and chunk number go in a Bundle, together with
 * AssetPackService.createExtras() and the caller's package name. taskType selects the request: a
 * chunk file descriptor request, with the reply handled by ServiceCallback mode 0, or a
 * chunk-transferred notice, handled by mode 1. On RemoteException the descriptor request fails the
 * callback, while the notice is only logged.
 */
package app.assetpack;

import android.os.Bundle;
import android.os.RemoteException;

import app.core.RemoteAssetService;
import app.core.RemoteTask;
import app.tasks.TaskCompletion;

public final class ChunkTransferTask extends RemoteTask {
   /**
    * 0 selects notifyChunkTransferred, and any other value selects getChunkFileDescriptor.
    */
   public final int taskType;
   public final AssetPackService service;
   public final int sessionId;
   public final String moduleName;
   public final String sliceId;
   public final int chunkNumber;
   public final TaskCompletion callback;

   public ChunkTransferTask(AssetPackService service, TaskCompletion completion, int sessionId, String moduleName, String sliceId, int chunkNumber, TaskCompletion callback, int taskType) {
      super(completion);
      this.taskType = taskType;
      this.service = service;
      this.sessionId = sessionId;
      this.moduleName = moduleName;
      this.sliceId = sliceId;
      this.chunkNumber = chunkNumber;
      this.callback = callback;
   }

   @Override
   public final void execute() {
      int type = this.taskType;
      if (type != 0) {
         try {
            AssetPackService target = this.service;
            // Requires the connection's service to be set before execute() runs, because it is
            // cast and used directly.
            RemoteAssetService remote = (RemoteAssetService)target.connection.service;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", this.sessionId);
            bundle.putString("module_name", this.moduleName);
            bundle.putString("slice_id", this.sliceId);
            bundle.putInt("chunk_number", this.chunkNumber);
            remote.getChunkFileDescriptor(target.packageName, bundle, AssetPackService.createExtras(), new ServiceCallback(this.service, this.callback, 0));
         } catch (RemoteException e) {
            AssetPackService.LOGGER.error("getChunkFileDescriptor(%s, %s, %d, session=%d)", this.moduleName, this.sliceId, this.chunkNumber, this.sessionId);
            // Wrapping the RemoteException completes the caller's TaskCompletion exceptionally
            // with it.
            this.callback.setException(new RuntimeException(e));
         }

      } else {
         try {
            AssetPackService target = this.service;
            RemoteAssetService remote = (RemoteAssetService)target.connection.service;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", this.sessionId);
            bundle.putString("module_name", this.moduleName);
            bundle.putString("slice_id", this.sliceId);
            bundle.putInt("chunk_number", this.chunkNumber);
            remote.notifyChunkTransferred(target.packageName, bundle, AssetPackService.createExtras(), new ServiceCallback(this.service, this.callback, 1));
         } catch (RemoteException e) {
            // On this path the callback is neither completed nor failed; the exception is only
            // logged.
            AssetPackService.LOGGER.logException(e, "notifyChunkTransferred");
         }

      }

   }
}
