/*
 * Fills ContentFragment's three injected fields, shareUtil, favoritesManager and router, from
 * providers given at construction. injectMembers asks each provider for a value on every call and
 * assigns the three in order, while the static inject methods set a single field from a value the
 * caller already holds. The fields are package-private, which lets this class in the same package
 * assign them directly.
 */
package com.ralrevex.m4w.ui.fragments;

import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShareUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentFragment_MembersInjector implements MembersInjector<ContentFragment> {
  private final Provider<IShareUtil> shareUtilProvider;

  private final Provider<IFavoritesManager> favoritesManagerProvider;

  private final Provider<IRouter> mRouterProvider;

  public ContentFragment_MembersInjector(
      Provider<IShareUtil> shareUtilProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<IRouter> mRouterProvider) {
    this.shareUtilProvider = shareUtilProvider;
    this.favoritesManagerProvider = favoritesManagerProvider;
    this.mRouterProvider = mRouterProvider;
  }

  @Override
  public void injectMembers(ContentFragment instance) {
    // Each call gets a value from every provider, so whether instances are shared depends on the
    // providers passed in.
    instance.shareUtil = shareUtilProvider.get();
    instance.favoritesManager = favoritesManagerProvider.get();
    instance.router = mRouterProvider.get();
  }

  public static MembersInjector<ContentFragment> create(
      Provider<IShareUtil> shareUtilProvider,
      Provider<IFavoritesManager> favoritesManagerProvider,
      Provider<IRouter> mRouterProvider) {
    return new ContentFragment_MembersInjector(
        shareUtilProvider, favoritesManagerProvider, mRouterProvider);
  }

  public static void injectShareUtil(ContentFragment instance, IShareUtil shareUtil) {
    instance.shareUtil = shareUtil;
  }

  public static void injectFavoritesManager(
      ContentFragment instance, IFavoritesManager favoritesManager) {
    instance.favoritesManager = favoritesManager;
  }

  /**
   * Despite the mRouter name, this sets the fragment's router field.
   */
  public static void injectMRouter(ContentFragment instance, IRouter mRouter) {
    instance.router = mRouter;
  }
}
