/*
 * Supplies an IFavoritesManager for injection by asking FavoritesManagerModule to build one from
 * an IOmnitureHelper and an IApplication. get() passes its stored module and providers to
 * provideInstance, which resolves both providers at call time and hands the values to
 * proxyProvideFavoritesManager, which calls the module and rejects a null result. Nothing is
 * cached here, so each get() asks the module again, and any reuse of one instance depends on the
 * module or on whatever wraps this factory.
 */
package com.ralrevex.m4w.ui.di.module;

import com.ralrevex.m4w.coredi.IApplication;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesManagerModule_ProvideFavoritesManagerFactory
    implements Factory<IFavoritesManager> {
  private final FavoritesManagerModule module;

  private final Provider<IOmnitureHelper> omnitureHelperProvider;

  private final Provider<IApplication> applicationProvider;

  public FavoritesManagerModule_ProvideFavoritesManagerFactory(FavoritesManagerModule module,
      Provider<IOmnitureHelper> omnitureHelperProvider,
      Provider<IApplication> applicationProvider) {
    this.module = module;
    this.omnitureHelperProvider = omnitureHelperProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IFavoritesManager get() {
    return provideInstance(module, omnitureHelperProvider, applicationProvider);
  }

  public static FavoritesManagerModule_ProvideFavoritesManagerFactory create(FavoritesManagerModule module,
      Provider<IOmnitureHelper> omnitureHelperProvider,
      Provider<IApplication> applicationProvider) {
    return new FavoritesManagerModule_ProvideFavoritesManagerFactory(
        module, omnitureHelperProvider, applicationProvider);
  }

  /**
   * Each call pulls values from both providers, the helper first and then the application, before
   * the module is invoked.
   */
  public static IFavoritesManager provideInstance(FavoritesManagerModule module,
      Provider<IOmnitureHelper> omnitureHelperProvider,
      Provider<IApplication> applicationProvider) {
    return proxyProvideFavoritesManager(
        module, omnitureHelperProvider.get(), applicationProvider.get());
  }

  public static IFavoritesManager proxyProvideFavoritesManager(
      FavoritesManagerModule instance, IOmnitureHelper omnitureHelper, IApplication application) {
    // If the module returns null, checkNotNull throws NullPointerException with this message, so
    // injected fields never receive null from this factory.
    return Preconditions.checkNotNull(
        instance.provideFavoritesManager(omnitureHelper, application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
