/*
 * Wraps the module's providePlayerPresenter call as a Dagger Factory. Each get calls the module
 * again with no caching of its own. The component obtains one shared presenter by wrapping this
 * factory in DoubleCheck. A null from the module is turned into a NullPointerException here.
 */
package com.ralrevex.m4w.player.di.module;

import com.ralrevex.m4w.player.presentation.activity.PlayerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class M4wPlayerActivityModule_ProvidePlayerPresenterFactory
    implements Factory<PlayerPresenter> {
  private final M4wPlayerActivityModule module;

  public M4wPlayerActivityModule_ProvidePlayerPresenterFactory(M4wPlayerActivityModule module) {
    this.module = module;
  }

  @Override
  public PlayerPresenter get() {
    return provideInstance(module);
  }

  public static PlayerPresenter provideInstance(M4wPlayerActivityModule module) {
    return proxyProvidePlayerPresenter(module);
  }

  public static M4wPlayerActivityModule_ProvidePlayerPresenterFactory create(
      M4wPlayerActivityModule module) {
    return new M4wPlayerActivityModule_ProvidePlayerPresenterFactory(module);
  }

  /**
   * Static entry point that get and provideInstance reduce to; it calls the module method
   * directly.
   */
  public static PlayerPresenter proxyProvidePlayerPresenter(M4wPlayerActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.providePlayerPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
