/*
 * Dagger members injector that fills the two @Inject fields of SearchFragment. create wraps a
 * tracker provider and a router provider. injectMembers calls get on each provider once per
 * injection and passes the values to the static setters. Those setters write the package-private
 * fields directly, so they only work from the fragment's package.
 */
package com.ralrevex.m4w.search.presentation.fragment;

import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<IOmnitureTracker> omnitureTrackerProvider;

  private final Provider<IRouter> routerProvider;

  public SearchFragment_MembersInjector(Provider<IOmnitureTracker> omnitureTrackerProvider,
      Provider<IRouter> routerProvider) {
    this.omnitureTrackerProvider = omnitureTrackerProvider;
    this.routerProvider = routerProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<IOmnitureTracker> omnitureTrackerProvider, Provider<IRouter> routerProvider) {
    return new SearchFragment_MembersInjector(omnitureTrackerProvider, routerProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    injectMOmnitureTrack(instance, omnitureTrackerProvider.get());
    injectMRouter(instance, routerProvider.get());
  }

  public static void injectMOmnitureTrack(SearchFragment instance, IOmnitureTracker mOmnitureTrack) {
    instance.omnitureTracker = mOmnitureTrack;
  }

  public static void injectMRouter(SearchFragment instance, IRouter mRouter) {
    instance.router = mRouter;
  }
}
