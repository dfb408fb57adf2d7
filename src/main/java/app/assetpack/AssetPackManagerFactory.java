/*
 * Provides an AssetPackCoordinator. get() resolves ten dependencies in constructor order, and only
 * the pack locator, the lazy listener, the state store and the lazy executor reach the
 * coordinator. The other six values are still fetched and cast, so a provider that returns the
 * wrong type fails here with ClassCastException. Fields keep the position of their constructor
 * argument, not the meaning of their name.
 */
package app.assetpack;

import app.core.LazyValue;
import app.core.Provider;
import app.core.Providers;
import app.device.DeviceInfo;
import app.modules.ModuleConfig;

public final class AssetPackManagerFactory implements Provider {
   public final Provider contextProvider;
   public final Provider unzipperProvider;
   public final Provider storageProvider;
   public final Provider downloaderProvider;
   public final Provider executorProvider;
   public final Provider packStatesProvider;
   public final Provider listenerProvider;
   public final Provider cacheProvider;
   public final Provider clientProvider;
   public final Provider pathProvider;

   /**
    * AssetPackComponent passes these in this order: pack locator, listener reference, state store
    * reference, device info, downloader, storage, verifier, executor, module config, notifier.
    * Each field takes the argument in the same position.
    */
   public AssetPackManagerFactory(Provider contextProvider, AssetPackComponent unzipperProvider, AssetPackComponent storageProvider, Provider downloaderProvider, Provider executorProvider, Provider packStatesProvider, Provider listenerProvider, Provider cacheProvider, Provider clientProvider, Provider pathProvider) {
      this.contextProvider = contextProvider;
      this.unzipperProvider = unzipperProvider;
      this.storageProvider = storageProvider;
      this.downloaderProvider = downloaderProvider;
      this.executorProvider = executorProvider;
      this.packStatesProvider = packStatesProvider;
      this.listenerProvider = listenerProvider;
      this.cacheProvider = cacheProvider;
      this.clientProvider = clientProvider;
      this.pathProvider = pathProvider;
   }

   @Override
   public final Object get() {
      Object locator = this.contextProvider.get();
      // The listener and executor are passed on as LazyValue wrappers rather than resolved values.
      // The listener forward reference therefore does not need to be bound when this get() runs.
      LazyValue listener = Providers.lazy(this.unzipperProvider);
      Object stateStore = this.storageProvider.get();
      DeviceInfo deviceInfo = (DeviceInfo)this.downloaderProvider.get();
      Object downloader = this.executorProvider.get();
      Object storage = this.packStatesProvider.get();
      Object verifier = this.listenerProvider.get();
      LazyValue executor = Providers.lazy(this.cacheProvider);
      ModuleConfig moduleConfig = (ModuleConfig)this.clientProvider.get();
      Object notifier = this.pathProvider.get();
      Object logger = AssetPackCoordinator.LOGGER;
      PackLocator packLocator = (PackLocator)locator;
      PackStateStore packStateStore = (PackStateStore)stateStore;
      PackDownloader packDownloader = (PackDownloader)downloader;
      PackStorage packStorage = (PackStorage)storage;
      PackVerifier packVerifier = (PackVerifier)verifier;
      PackNotifier packNotifier = (PackNotifier)notifier;
      // Only the locator, listener, state store and executor reach the constructor. The device
      // info, downloader, storage, verifier, module config, notifier and logger are obtained and
      // then dropped.
      return new AssetPackCoordinator(packLocator, listener, packStateStore, executor);
   }
}
