/*
 * Assigns seven dependencies to a player activity by writing its fields directly. The constructor
 * or create stores one Provider per field. injectMembers calls each Provider's get once per call
 * and passes the result to the matching static inject method. The generated component calls those
 * static methods itself with values it has already fetched, so the Provider route and the direct
 * route set the same fields. Because the fields are assigned from this package, the activity's
 * fields must not be private.
 */
package com.ralrevex.m4w.player.presentation.activity;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShareUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M4WPlayerActivity_MembersInjector implements MembersInjector<M4WPlayerActivity> {
  /**
   * Each Provider is held for the injector's lifetime and queried on every injectMembers call, so
   * a non-memoized Provider gives each activity a new instance.
   */
  private final Provider<INavigationHolder> navigationHolderProvider;

  private final Provider<IRouter> routerProvider;

  private final Provider<IDeviceType> deviceTypeProvider;

  private final Provider<IOmnitureHelper> omnitureHelperProvider;

  private final Provider<IShareUtil> shareUtilProvider;

  private final Provider<IFavoritesManager> favoritesManagerProvider;

  private final Provider<PlayerPresenter> playerPresenterProvider;

  public M4WPlayerActivity_MembersInjector(
      Provider<INavigationHolder> navigationHolderProvider,
      Provider<IRouter> routerProvider,
      Provider<IDeviceType> deviceTypeProvider,
      Provider<IOmnitureHelper> omnitureHelperProvider,
      Provider<IShareUtil> shareUtilProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<PlayerPresenter> playerPresenterProvider) {
    this.navigationHolderProvider = navigationHolderProvider;
    this.routerProvider = routerProvider;
    this.deviceTypeProvider = deviceTypeProvider;
    this.omnitureHelperProvider = omnitureHelperProvider;
    this.shareUtilProvider = shareUtilProvider;
    this.favoritesManagerProvider = favoritesManagerProvider;
    this.playerPresenterProvider = playerPresenterProvider;
  }

  /**
   * Values are fetched and assigned in declaration order with no null checks here. A null from any
   * Provider is stored as is, unlike the checked path in the component.
   */
  @Override
  public void injectMembers(M4WPlayerActivity instance) {
    injectNavigationHolder(instance, navigationHolderProvider.get());
    injectRouter(instance, routerProvider.get());
    injectDeviceType(instance, deviceTypeProvider.get());
    injectOmnitureHelper(instance, omnitureHelperProvider.get());
    injectShareUtil(instance, shareUtilProvider.get());
    injectFavoritesManager(instance, favoritesManagerProvider.get());
    injectPlayerPresenter(instance, playerPresenterProvider.get());
  }

  /**
   * Builds a new injector on each call, with the same argument order as the constructor, which the
   * caller must match.
   */
  public static MembersInjector<M4WPlayerActivity> create(
      Provider<INavigationHolder> navigationHolderProvider,
      Provider<IRouter> routerProvider,
      Provider<IDeviceType> deviceTypeProvider,
      Provider<IOmnitureHelper> omnitureHelperProvider,
      Provider<IShareUtil> shareUtilProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<PlayerPresenter> playerPresenterProvider) {
    return new M4WPlayerActivity_MembersInjector(
        navigationHolderProvider,
        routerProvider,
        deviceTypeProvider,
        omnitureHelperProvider,
        shareUtilProvider,
        favoritesManagerProvider,
        playerPresenterProvider);
  }

  /**
   * These static setters need no Provider, which lets the component pass already-resolved values
   * and skip building this injector.
   */
  public static void injectNavigationHolder(
      M4WPlayerActivity instance, INavigationHolder navigationHolder) {
    instance.navigationHolder = navigationHolder;
  }

  public static void injectRouter(M4WPlayerActivity instance, IRouter router) {
    instance.router = router;
  }

  public static void injectDeviceType(M4WPlayerActivity instance, IDeviceType deviceType) {
    instance.deviceType = deviceType;
  }

  public static void injectOmnitureHelper(
      M4WPlayerActivity instance, IOmnitureHelper omnitureHelper) {
    instance.omnitureHelper = omnitureHelper;
  }

  public static void injectShareUtil(M4WPlayerActivity instance, IShareUtil shareUtil) {
    instance.shareUtil = shareUtil;
  }

  public static void injectFavoritesManager(
      M4WPlayerActivity instance, IFavoritesManager favoritesManager) {
    instance.favoritesManager = favoritesManager;
  }

  /**
   * The presenter is assigned last in injectMembers, after the six utility fields.
   */
  public static void injectPlayerPresenter(
      M4WPlayerActivity instance, PlayerPresenter playerPresenter) {
    instance.playerPresenter = playerPresenter;
  }
}
