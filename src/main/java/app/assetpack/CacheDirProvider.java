/*
 * Provides a ModuleService rooted in the app's external files directory, or in a named
 * subdirectory of it. get() resolves the directory name, the state store (through the forward
 * reference), storage, context, pack status and notifier, and keeps the executor as a LazyValue.
 * Only the directory, state store, context, status and lazy executor reach ModuleService.
 */
package app.assetpack;

import android.content.Context;

import app.core.LazyValue;
import app.core.Provider;
import app.core.Providers;

import java.io.File;

public final class CacheDirProvider implements Provider {
   public final Provider sessionProvider;
   public final Provider rootDirProvider;
   public final Provider storageProvider;
   public final Provider contextProvider;
   public final Provider clientProvider;
   public final Provider pathProvider;
   public final Provider statusProvider;

   /**
    * Arguments come in this order: directory name, state store reference, storage, context, pack
    * status, executor, notifier. Each is stored by position.
    */
   public CacheDirProvider(Provider sessionProvider, AssetPackComponent rootDirProvider, Provider storageProvider, ContextProvider contextProvider, Provider clientProvider, Provider pathProvider, Provider statusProvider) {
      this.sessionProvider = sessionProvider;
      this.rootDirProvider = rootDirProvider;
      this.storageProvider = storageProvider;
      this.contextProvider = contextProvider;
      this.clientProvider = clientProvider;
      this.pathProvider = pathProvider;
      this.statusProvider = statusProvider;
   }

   @Override
   public final Object get() {
      String dirName = (String)this.sessionProvider.get();
      Object stateStore = this.rootDirProvider.get();
      Object storage = this.storageProvider.get();
      // Read directly through ContextProvider.getContext(). The constructor only accepts a
      // ContextProvider, so this cast holds.
      Context context = ((ContextProvider)this.contextProvider).getContext();
      Object status = this.clientProvider.get();
      LazyValue lazyValue = Providers.lazy(this.pathProvider);
      Object notifier = this.statusProvider.get();
      Object logger = ModuleService.LOGGER;
      PackStateStore packStateStore = (PackStateStore)stateStore;
      PackStorage packStorage = (PackStorage)storage;
      PackStatus packStatus = (PackStatus)status;
      PackNotifier packNotifier = (PackNotifier)notifier;
      File dir;
      // A non-null name selects a child of the external files dir, so "packs" gives
      // <external>/packs, and null selects that dir itself. If getExternalFilesDir returns null,
      // new File(null, name) yields the bare relative path of the name.
      if (dirName != null) {
         File externalFilesDir = context.getExternalFilesDir(null);
         dir = new File(externalFilesDir, dirName);
      } else {
         dir = context.getExternalFilesDir(null);
      }

      return new ModuleService(dir, packStateStore, context, packStatus, lazyValue);
   }
}
