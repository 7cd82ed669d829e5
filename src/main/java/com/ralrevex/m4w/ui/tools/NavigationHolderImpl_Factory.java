/*
 * Dependency-injection factory for NavigationHolderImpl. get() pulls a NavigatorHolder from the
 * stored provider and builds a new NavigationHolderImpl. The static helpers build one from a
 * provider, or from a holder already obtained, without needing a factory instance.
 */
package com.ralrevex.m4w.ui.tools;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.terrakok.cicerone.NavigatorHolder;

public final class NavigationHolderImpl_Factory implements Factory<NavigationHolderImpl> {
  private final Provider<NavigatorHolder> holderProvider;

  public NavigationHolderImpl_Factory(Provider<NavigatorHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public NavigationHolderImpl get() {
    // Nothing is cached here, so every call returns a fresh instance.
    return provideInstance(holderProvider);
  }

  public static NavigationHolderImpl_Factory create(Provider<NavigatorHolder> holderProvider) {
    return new NavigationHolderImpl_Factory(holderProvider);
  }

  public static NavigationHolderImpl newNavigationHolderImpl(NavigatorHolder holder) {
    return new NavigationHolderImpl(holder);
  }

  public static NavigationHolderImpl provideInstance(Provider<NavigatorHolder> holderProvider) {
    return new NavigationHolderImpl(holderProvider.get());
  }
}
