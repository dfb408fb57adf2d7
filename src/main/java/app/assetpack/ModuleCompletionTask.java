/*
 * Runnable that calls ModuleService.notifyModuleCompleted for one session and module. A
 * ModuleException is logged rather than thrown out of run(); other runtime exceptions still
 * propagate.
 */
package app.assetpack;

import app.modules.ModuleException;

public final class ModuleCompletionTask implements Runnable {
   public final ModuleService service;
   public final int sessionId;
   public final String moduleName;

   public ModuleCompletionTask(ModuleService service, int sessionId, String moduleName) {
      this.service = service;
      this.sessionId = sessionId;
      this.moduleName = moduleName;
   }

   @Override
   public final void run() {
      ModuleService target = this.service;
      int session = this.sessionId;
      String module = this.moduleName;

      try {
         target.notifyModuleCompleted(session, module);
      } catch (ModuleException e) {
         ModuleService.LOGGER.errorWithCause("notifyModuleCompleted failed", e);
      }
   }
}
