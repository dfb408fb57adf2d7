/*
 * Reacts to foreground changes by toggling the shared PackStateStore and re-evaluating its
 * registration. When the store becomes enabled and had no receiver before the call, it submits
 * ServiceRunnable(3, this) to the lazily obtained executor. The store's own monitor guards every
 * read and write of its receiver and enabled fields here.
 */
package app.assetpack;

import android.os.Handler;
import android.os.Looper;

import app.core.LazyValue;
import app.core.Logger;
import app.ipc.ServiceRunnable;

import java.util.concurrent.Executor;

public final class AssetPackCoordinator {
   public static final Logger LOGGER = new Logger("AssetPackManager", 0);
   public final PackLocator packLocator;
   public final LazyValue packListener;
   public final PackStateStore packStates;
   public final LazyValue executor;

   public AssetPackCoordinator(PackLocator packLocator, LazyValue packListener, PackStateStore packStateStore, LazyValue executor) {
      new Handler(Looper.getMainLooper());
      this.packLocator = packLocator;
      this.packListener = packListener;
      this.packStates = packStateStore;
      this.executor = executor;
   }

   public final void onForegroundChanged(boolean bl) {
      PackStateStore store = this.packStates;
      boolean wasRegistered;
      // wasRegistered is sampled before updateRegistration() runs, so the check below sees the
      // state as it was before this call.
      synchronized (store) {
         wasRegistered = store.receiver != null;
      }
      PackStateStore updated = this.packStates;
      synchronized (updated) {
         // enabled is written and updateRegistration() is called under the same lock, so no other
         // holder of the store's monitor sees one without the other.
         updated.enabled = bl;
         updated.updateRegistration();
      }
      // Runs the follow-up work only when it was not registered before.
      if (bl && !wasRegistered) {
         ((Executor) this.executor.get()).execute(new ServiceRunnable(3, this));
      }

   }
}
