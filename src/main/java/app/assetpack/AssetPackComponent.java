/*
 * Builds the asset pack object graph from a ContextModule by chaining providers, each wrapped with
 * Providers.cached, and exposes the resulting PackManager through get(). Some providers need a
 * dependency that can only be built after them. For these, empty AssetPackComponent instances act
 * as forward references: they are passed into constructors first and bound to their real provider
 * later, the state store one before the listener one. The no-arg constructor creates such an
 * unbound instance. get() forwards to rootProvider and throws until that field has been set.
 */
package app.assetpack;

import app.core.Provider;
import app.core.Providers;
import app.inject.ContextValueProvider;
import app.inject.DualDependencyProvider;
import app.inject.PackTaskProvider;
import app.inject.SingleDependencyProvider;
import app.inject.StaticProviders;
import app.inject.TripleDependencyProvider;
import app.ipc.ServiceTask;
import app.shared.SharedProviders;

/**
 * Serves two roles. It is the top-level graph when built from a ContextModule, and a late-bound
 * forward reference when built with no arguments.
 */
public final class AssetPackComponent implements Provider {
   /**
    * Null until assigned, and get() throws IllegalStateException while it is null. The
    * constructor's checks ensure each forward reference is assigned only once.
    */
   public Provider rootProvider;

   public AssetPackComponent(ContextModule module) {
      ContextProvider contextProvider = new ContextProvider(module);
      Provider packStatusProvider = Providers.cached(new SingleDependencyProvider(contextProvider, 3));
      Provider packLocatorProvider = Providers.cached(new DualDependencyProvider(contextProvider, packStatusProvider, 1));
      Provider packStorageProvider = Providers.cached(SharedProviders.packStorage);
      Provider moduleConfigProvider = Providers.cached(SharedProviders.moduleConfig);
      Provider packNotifierProvider = Providers.cached(new PackNotifierProvider(packLocatorProvider, packStatusProvider, moduleConfigProvider));
      Provider serviceBindingProvider = Providers.cached(new TripleDependencyProvider(contextProvider, packStorageProvider, packNotifierProvider, 1));
      Provider directoryNameProvider = Providers.cached(new ContextValueProvider(contextProvider, 2));
      // Bound further down, once the providers it depends on exist.
      AssetPackComponent listenerComponent = new AssetPackComponent();
      Provider executorProvider = Providers.cached(StaticProviders.executor);
      Provider packDownloaderProvider = Providers.cached(new ProviderFactory(packLocatorProvider, listenerComponent, packStorageProvider, executorProvider, 1));
      // Second forward reference. PackWatcherProvider receives it here, and CacheDirProvider and
      // AssetPackManagerFactory receive it later, all before it is bound to the pack state store
      // provider.
      AssetPackComponent stateStoreComponent = new AssetPackComponent();
      Provider packWatcherProvider = Providers.cached(new PackWatcherProvider(packLocatorProvider, listenerComponent, stateStoreComponent, packStorageProvider, packNotifierProvider));
      Provider primaryStatusProvider = Providers.cached(new StatusProvider(packLocatorProvider, 1));
      Provider secondaryStatusProvider = Providers.cached(new StatusProvider(packLocatorProvider, 0));
      Provider packTaskProvider = Providers.cached(new PackTaskProvider(packLocatorProvider, listenerComponent, packDownloaderProvider, executorProvider, packStorageProvider, moduleConfigProvider, packNotifierProvider));
      Provider deferredLocatorProvider = Providers.cached(new DeferredLocatorProvider(packLocatorProvider));
      Provider updateProvider = Providers.cached(new UpdateProvider(packLocatorProvider, listenerComponent, packDownloaderProvider, executorProvider, packStorageProvider));
      Provider componentProvider = Providers.cached(new SingleDependencyProvider(listenerComponent, 1));
      Provider listenerProvider = Providers.cached(new ListenerProvider(packDownloaderProvider, packLocatorProvider, componentProvider, moduleConfigProvider));
      Provider packServiceProvider = Providers.cached(new PackServiceProvider(packDownloaderProvider, listenerComponent, packWatcherProvider, primaryStatusProvider, secondaryStatusProvider, packTaskProvider, deferredLocatorProvider, updateProvider, listenerProvider));
      Provider packVerifierProvider = Providers.cached(SharedProviders.packVerifier);
      Provider stateTrackerProvider = Providers.cached(SharedProviders.stateTracker);
      Provider packStateStoreProvider = Providers.cached(new PackStateStoreProvider(contextProvider, packDownloaderProvider, packServiceProvider, listenerComponent, packStorageProvider, packVerifierProvider, executorProvider, stateTrackerProvider, packNotifierProvider));
      // A non-null rootProvider here means the reference was already bound, so binding it a second
      // time is refused with IllegalStateException.
      if (stateStoreComponent.rootProvider != null) {
         throw new IllegalStateException();
      }
      // From here on, stateStoreComponent.get() delegates to packStateStoreProvider. Calling it
      // before this point throws.
      stateStoreComponent.rootProvider = packStateStoreProvider;
      Provider moduleServiceProvider = Providers.cached(new CacheDirProvider(directoryNameProvider, stateStoreComponent, packStorageProvider, contextProvider, packStatusProvider, executorProvider, packNotifierProvider));
      Provider packListenerSource = Providers.cached(new PackSourceProvider(contextProvider, serviceBindingProvider, moduleServiceProvider));
      // Same single-binding guard as for the state store reference.
      if (listenerComponent.rootProvider != null) {
         throw new IllegalStateException();
      }
      // Binds the listener forward reference, which about a dozen providers above already hold, to
      // the pack source built from the context, service binding and module service.
      listenerComponent.rootProvider = packListenerSource;
      Provider deviceInfoProvider = Providers.cached(new StatusProvider(contextProvider, 2));
      Provider coordinatorProvider = Providers.cached(new AssetPackManagerFactory(packLocatorProvider, listenerComponent, stateStoreComponent, deviceInfoProvider, packDownloaderProvider, packStorageProvider, packVerifierProvider, executorProvider, moduleConfigProvider, packNotifierProvider));
      Providers.cached(new ServiceTask(coordinatorProvider, 3, contextProvider));
      Provider packListenerProvider = Providers.cached(new SingleDependencyProvider(contextProvider, 2));
      // The outer component's own root is ProviderFactory kind 0, which builds a PackManager from
      // the context, pack locator, coordinator and pack listener.
      this.rootProvider = Providers.cached(new ProviderFactory(contextProvider, packLocatorProvider, coordinatorProvider, packListenerProvider, 0));
   }

   public AssetPackComponent() {
   }

   /**
    * Delegates to rootProvider. On an instance built with no arguments this throws until the
    * binding step in the main constructor has run.
    */
   @Override
   public Object get() {
      Provider provider = this.rootProvider;
      if (provider == null) {
         throw new IllegalStateException();
      }
      return provider.get();
   }
}
