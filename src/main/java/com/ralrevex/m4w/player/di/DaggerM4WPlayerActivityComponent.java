/*
 * Creates a player activity's injected dependencies and assigns them to the activity. The Builder
 * requires an M4WComponentProvider and creates a default M4wPlayerActivityModule when none is
 * given, then hands both to initialize. Each inject call asks the component provider for six
 * collaborators afresh and rejects a null result. It then assigns a presenter that is created once
 * and shared by every activity this component injects.
 */
package com.ralrevex.m4w.player.di;

import com.ralrevex.m4w.coredi.di.M4WComponentProvider;
import com.ralrevex.m4w.player.di.module.M4wPlayerActivityModule;
import com.ralrevex.m4w.player.di.module.M4wPlayerActivityModule_ProvidePlayerPresenterFactory;
import com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity;
import com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity_MembersInjector;
import com.ralrevex.m4w.player.presentation.activity.PlayerPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerM4WPlayerActivityComponent implements M4WPlayerActivityComponent {
  private M4WComponentProvider componentProvider;

  /**
   * Set in initialize and read on every injection; the shared presenter lives here, not in the
   * module.
   */
  private Provider<PlayerPresenter> playerPresenterProvider;

  private DaggerM4WPlayerActivityComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.componentProvider = builder.componentProvider;
    // DoubleCheck memoizes the factory, so the module's providePlayerPresenter runs at most once
    // per component, on the first inject, and later injections reuse that presenter.
    this.playerPresenterProvider =
        DoubleCheck.provider(
            M4wPlayerActivityModule_ProvidePlayerPresenterFactory.create(
                builder.m4wPlayerActivityModule));
  }

  @Override
  public void inject(M4WPlayerActivity target) {
    injectM4WPlayerActivity(target);
  }

  /**
   * Assignments run in a fixed order, and each checkNotNull throws NullPointerException with its
   * message when a provider method returns null. If the router is null, for example, the
   * navigation holder has already been set and the remaining fields stay unset.
   */
  private M4WPlayerActivity injectM4WPlayerActivity(M4WPlayerActivity instance) {
    M4WPlayerActivity_MembersInjector.injectNavigationHolder(
        instance,
        Preconditions.checkNotNull(
            componentProvider.provideNavigationHolder(),
            "Cannot return null from a non-@Nullable component method"));
    M4WPlayerActivity_MembersInjector.injectRouter(
        instance,
        Preconditions.checkNotNull(
            componentProvider.provideRouter(), "Cannot return null from a non-@Nullable component method"));
    M4WPlayerActivity_MembersInjector.injectDeviceType(
        instance,
        Preconditions.checkNotNull(
            componentProvider.provideDeviceTypeUtil(),
            "Cannot return null from a non-@Nullable component method"));
    M4WPlayerActivity_MembersInjector.injectOmnitureHelper(
        instance,
        Preconditions.checkNotNull(
            componentProvider.provideOmnitureHelper(),
            "Cannot return null from a non-@Nullable component method"));
    M4WPlayerActivity_MembersInjector.injectShareUtil(
        instance,
        Preconditions.checkNotNull(
            componentProvider.provideShareUtil(),
            "Cannot return null from a non-@Nullable component method"));
    M4WPlayerActivity_MembersInjector.injectFavoritesManager(
        instance,
        Preconditions.checkNotNull(
            componentProvider.provideFavoriteManager(),
            "Cannot return null from a non-@Nullable component method"));
    // Unlike the six values above, this is not fetched anew from a provider each time but comes
    // from the memoized presenter provider.
    M4WPlayerActivity_MembersInjector.injectPlayerPresenter(
        instance, playerPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private M4wPlayerActivityModule m4wPlayerActivityModule;

    private M4WComponentProvider componentProvider;

    private Builder() {}

    public M4WPlayerActivityComponent build() {
      // The module is optional: a fresh M4wPlayerActivityModule is created here when the caller
      // supplied none.
      if (m4wPlayerActivityModule == null) {
        this.m4wPlayerActivityModule = new M4wPlayerActivityModule();
      }
      // The component provider has no default, so build fails with IllegalStateException naming
      // the class if m4WComponentProvider was never called.
      if (componentProvider == null) {
        throw new IllegalStateException(
            M4WComponentProvider.class.getCanonicalName() + " must be set");
      }
      return new DaggerM4WPlayerActivityComponent(this);
    }

    public Builder m4WComponentProvider(M4WComponentProvider m4WComponentProvider) {
      // A null argument fails here with NullPointerException, not later in build.
      this.componentProvider = Preconditions.checkNotNull(m4WComponentProvider);
      return this;
    }

    public Builder m4wPlayerActivityModule(M4wPlayerActivityModule m4wPlayerActivityModule) {
      this.m4wPlayerActivityModule = Preconditions.checkNotNull(m4wPlayerActivityModule);
      return this;
    }
  }
}
