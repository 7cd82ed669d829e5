/*
 * Sets DevelopmentFragment's mFavoritesManager field, either from the stored provider each time
 * injectMembers runs or directly from a caller's value through injectMFavoritesManager. Assigning
 * the field directly requires it to be visible within this package.
 */
package com.ralrevex.m4w.ui.fragments;

import com.ralrevex.m4w.coredi.utils.IFavoritesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevelopmentFragment_MembersInjector
    implements MembersInjector<DevelopmentFragment> {
  private final Provider<IFavoritesManager> favoritesManagerProvider;

  public DevelopmentFragment_MembersInjector(
      Provider<IFavoritesManager> favoritesManagerProvider) {
    this.favoritesManagerProvider = favoritesManagerProvider;
  }

  @Override
  public void injectMembers(DevelopmentFragment instance) {
    instance.mFavoritesManager = favoritesManagerProvider.get();
  }

  public static MembersInjector<DevelopmentFragment> create(
      Provider<IFavoritesManager> favoritesManagerProvider) {
    return new DevelopmentFragment_MembersInjector(favoritesManagerProvider);
  }

  public static void injectMFavoritesManager(
      DevelopmentFragment instance, IFavoritesManager favoritesManager) {
    instance.mFavoritesManager = favoritesManager;
  }
}
