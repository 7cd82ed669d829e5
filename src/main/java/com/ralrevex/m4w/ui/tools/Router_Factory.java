/*
 * Dependency-injection factory for Router. get() asks the provider for a NavRouterProxy on each
 * call and wraps it in a new Router; newRouter does the same from a proxy already obtained.
 */
package com.ralrevex.m4w.ui.tools;

import com.ralrevex.m4w.ui.navigation.NavRouterProxy;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Router_Factory implements Factory<Router> {
  private final Provider<NavRouterProxy> proxyProvider;

  public Router_Factory(Provider<NavRouterProxy> proxyProvider) {
    this.proxyProvider = proxyProvider;
  }

  @Override
  public Router get() {
    // Each call creates a separate Router.
    return provideInstance(proxyProvider);
  }

  public static Router_Factory create(Provider<NavRouterProxy> proxyProvider) {
    return new Router_Factory(proxyProvider);
  }

  public static Router newRouter(NavRouterProxy proxy) {
    return new Router(proxy);
  }

  public static Router provideInstance(Provider<NavRouterProxy> proxyProvider) {
    return new Router(proxyProvider.get());
  }
}
