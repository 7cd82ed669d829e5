/*
 * Fills six dependency fields of a M4WTitleCardActivity. An instance holds one javax.inject
 * Provider per dependency, and injectMembers calls get() on each in a fixed order. It passes each
 * result to a static setter that assigns the matching activity field directly. The static setters
 * can also be called on their own, as the title-card component does with values it has already
 * checked for null. Because the setters write the fields directly, those fields cannot be private.
 */
package com.ralrevex.m4w.titlecard.presentation.activity;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShareUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M4WTitleCardActivity_MembersInjector
    implements MembersInjector<M4WTitleCardActivity> {
  /**
   * Providers are stored as given and never checked for null. get() is deferred to injectMembers,
   * so whether each injection receives a fresh or a shared object depends on the provider.
   */
  private final Provider<IOmniturePathHolder> omniturePathHolderProvider;

  private final Provider<IShareUtil> shareUtilProvider;

  private final Provider<IRouter> routerProvider;

  private final Provider<INavigationHolder> navigationHolderProvider;

  private final Provider<IFavoritesManager> favoritesManagerProvider;

  private final Provider<IDeviceType> deviceTypeProvider;

  public M4WTitleCardActivity_MembersInjector(
      Provider<IOmniturePathHolder> omniturePathHolderProvider,
      Provider<IShareUtil> shareUtilProvider,
      Provider<IRouter> routerProvider,
      Provider<INavigationHolder> navigationHolderProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<IDeviceType> deviceTypeProvider) {
    this.omniturePathHolderProvider = omniturePathHolderProvider;
    this.shareUtilProvider = shareUtilProvider;
    this.routerProvider = routerProvider;
    this.navigationHolderProvider = navigationHolderProvider;
    this.favoritesManagerProvider = favoritesManagerProvider;
    this.deviceTypeProvider = deviceTypeProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector interface, so callers rely
   * only on injectMembers.
   */
  public static MembersInjector<M4WTitleCardActivity> create(
      Provider<IOmniturePathHolder> omniturePathHolderProvider,
      Provider<IShareUtil> shareUtilProvider,
      Provider<IRouter> routerProvider,
      Provider<INavigationHolder> navigationHolderProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<IDeviceType> deviceTypeProvider) {
    return new M4WTitleCardActivity_MembersInjector(
      omniturePathHolderProvider, shareUtilProvider, routerProvider, navigationHolderProvider, favoritesManagerProvider, deviceTypeProvider);
  }

  /**
   * There is no null check on the provided values, so a provider returning null leaves that field
   * null. If a get() throws, the fields assigned before it stay set and the later ones keep their
   * old values.
   */
  @Override
  public void injectMembers(M4WTitleCardActivity instance) {
    injectMOmniturePathHolder(instance, omniturePathHolderProvider.get());
    injectMShareUtil(instance, shareUtilProvider.get());
    injectMRouter(instance, routerProvider.get());
    injectMNavigationHolder(instance, navigationHolderProvider.get());
    injectMFavoritesManager(instance, favoritesManagerProvider.get());
    injectMDeviceType(instance, deviceTypeProvider.get());
  }

  /**
   * Plain field writes with no validation. Calling a setter again overwrites the earlier value,
   * and passing null clears it.
   */
  public static void injectMOmniturePathHolder(
      M4WTitleCardActivity instance, IOmniturePathHolder mOmniturePathHolder) {
    instance.mOmniturePathHolder = mOmniturePathHolder;
  }

  public static void injectMShareUtil(M4WTitleCardActivity instance, IShareUtil mShareUtil) {
    instance.mShareUtil = mShareUtil;
  }

  public static void injectMRouter(M4WTitleCardActivity instance, IRouter mRouter) {
    instance.mRouter = mRouter;
  }

  public static void injectMNavigationHolder(
      M4WTitleCardActivity instance, INavigationHolder mNavigationHolder) {
    instance.mNavigationHolder = mNavigationHolder;
  }

  public static void injectMFavoritesManager(
      M4WTitleCardActivity instance, IFavoritesManager mFavoritesManager) {
    instance.mFavoritesManager = mFavoritesManager;
  }

  public static void injectMDeviceType(M4WTitleCardActivity instance, IDeviceType mDeviceType) {
    instance.mDeviceType = mDeviceType;
  }
}
