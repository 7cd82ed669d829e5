/*
 * Fills six dependency fields of a M4WBaseUIFragment, including an Omniture tracker. Each instance
 * keeps one javax.inject Provider per dependency, and injectMembers calls get() on each in a fixed
 * order: path holder, navigation holder, tracker, favorites manager, router, device type. It
 * passes each result to a static setter that assigns the matching fragment field directly, so
 * those fields cannot be private. The setters can also be called directly by code that already has
 * the values.
 */
package com.ralrevex.m4w.ui;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M4WBaseUIFragment_MembersInjector implements MembersInjector<M4WBaseUIFragment> {
  /**
   * Providers are kept as given, with no null check. get() runs only when injectMembers is called,
   * so every injection asks each provider anew.
   */
  private final Provider<IOmniturePathHolder> omniturePathHolderProvider;

  private final Provider<INavigationHolder> navigationHolderProvider;

  private final Provider<IOmnitureTracker> omnitureTrackerProvider;

  private final Provider<IFavoritesManager> favoritesManagerProvider;

  private final Provider<IRouter> routerProvider;

  private final Provider<IDeviceType> deviceTypeProvider;

  public M4WBaseUIFragment_MembersInjector(
      Provider<IOmniturePathHolder> omniturePathHolderProvider,
      Provider<INavigationHolder> navigationHolderProvider,
      Provider<IOmnitureTracker> omnitureTrackerProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<IRouter> routerProvider,
      Provider<IDeviceType> deviceTypeProvider) {
    this.omniturePathHolderProvider = omniturePathHolderProvider;
    this.navigationHolderProvider = navigationHolderProvider;
    this.omnitureTrackerProvider = omnitureTrackerProvider;
    this.favoritesManagerProvider = favoritesManagerProvider;
    this.routerProvider = routerProvider;
    this.deviceTypeProvider = deviceTypeProvider;
  }

  /**
   * Works like the constructor but exposes only the MembersInjector interface.
   */
  public static MembersInjector<M4WBaseUIFragment> create(
      Provider<IOmniturePathHolder> omniturePathHolderProvider,
      Provider<INavigationHolder> navigationHolderProvider,
      Provider<IOmnitureTracker> omnitureTrackerProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<IRouter> routerProvider,
      Provider<IDeviceType> deviceTypeProvider) {
    return new M4WBaseUIFragment_MembersInjector(
      omniturePathHolderProvider, navigationHolderProvider, omnitureTrackerProvider, favoritesManagerProvider, routerProvider, deviceTypeProvider);
  }

  /**
   * Provided values are not checked for null, so a null from a provider leaves that field null. If
   * one get() throws, the fields set before it keep their new values and the rest stay unchanged.
   */
  @Override
  public void injectMembers(M4WBaseUIFragment instance) {
    injectMOmniturePathHolder(instance, omniturePathHolderProvider.get());
    injectMNavigationHolder(instance, navigationHolderProvider.get());
    injectMOmnitureTracker(instance, omnitureTrackerProvider.get());
    injectMFavoritesManager(instance, favoritesManagerProvider.get());
    injectMRouter(instance, routerProvider.get());
    injectMDeviceType(instance, deviceTypeProvider.get());
  }

  /**
   * Plain field writes with no validation. A later call overwrites the earlier value, and passing
   * null clears it.
   */
  public static void injectMOmniturePathHolder(
      M4WBaseUIFragment instance, IOmniturePathHolder mOmniturePathHolder) {
    instance.mOmniturePathHolder = mOmniturePathHolder;
  }

  public static void injectMNavigationHolder(
      M4WBaseUIFragment instance, INavigationHolder mNavigationHolder) {
    instance.mNavigationHolder = mNavigationHolder;
  }

  public static void injectMOmnitureTracker(
      M4WBaseUIFragment instance, IOmnitureTracker mOmnitureTracker) {
    instance.mOmnitureTracker = mOmnitureTracker;
  }

  public static void injectMFavoritesManager(
      M4WBaseUIFragment instance, IFavoritesManager mFavoritesManager) {
    instance.mFavoritesManager = mFavoritesManager;
  }

  public static void injectMRouter(M4WBaseUIFragment instance, IRouter mRouter) {
    instance.mRouter = mRouter;
  }

  public static void injectMDeviceType(M4WBaseUIFragment instance, IDeviceType mDeviceType) {
    instance.mDeviceType = mDeviceType;
  }
}
