/*
 * One provider class with two build modes chosen by kind. Kind 0 builds a PackManager from the
 * context, locator, coordinator and listener. Any other kind builds a PackDownloader from the
 * locator, lazy listener, storage and lazy executor. The four provider slots mean different things
 * in each mode.
 */
package app.assetpack;

import android.content.Context;

import app.core.LazyValue;
import app.core.Provider;
import app.core.Providers;

public final class ProviderFactory implements Provider {
   public final Provider firstProvider;
   public final Provider secondProvider;
   public final Provider thirdProvider;
   public final Provider fourthProvider;
   /**
    * 0 selects PackManager, and every other value, including the 1 passed for the downloader,
    * selects PackDownloader.
    */
   public final int kind;

   public ProviderFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, int kind) {
      this.kind = kind;
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
   }

   @Override
   public final Object get() {
      switch(this.kind) {
      case 0: {
         // In kind 0 the first provider must be a ContextProvider, since it is cast in order to
         // read the context directly.
         Context context = ((ContextProvider)this.firstProvider).getContext();
         Object locator = this.secondProvider.get();
         Object coordinator = this.thirdProvider.get();
         Object listener = this.fourthProvider.get();
         return new PackManager(context, (PackLocator)locator, (AssetPackCoordinator)coordinator, (PackListener)listener);
      }
      default: {
         Object locator = this.firstProvider.get();
         // Wrapping the listener lazily means the listener forward reference is not resolved while
         // the downloader is being built.
         LazyValue lazyListener = Providers.lazy(this.secondProvider);
         Object storage = this.thirdProvider.get();
         LazyValue lazyExecutor = Providers.lazy(this.fourthProvider);
         return new PackDownloader((PackLocator)locator, lazyListener, (PackStorage)storage, lazyExecutor);
      }
      }
   }
}
