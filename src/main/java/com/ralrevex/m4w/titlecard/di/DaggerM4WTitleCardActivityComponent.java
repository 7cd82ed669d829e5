/*
 * Builds the injector for M4WTitleCardActivity, drawing every dependency from one
 * M4WComponentProvider. A Builder must be given a non-null provider before build(), or build()
 * throws IllegalStateException. Each inject() call asks the provider again for six objects and
 * rejects any null. It then writes each value into the activity through the static setters of
 * M4WTitleCardActivity_MembersInjector.
 */
package com.ralrevex.m4w.titlecard.di;

import com.ralrevex.m4w.coredi.di.M4WComponentProvider;
import com.ralrevex.m4w.titlecard.presentation.activity.M4WTitleCardActivity;
import com.ralrevex.m4w.titlecard.presentation.activity.M4WTitleCardActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerM4WTitleCardActivityComponent implements M4WTitleCardActivityComponent {
  /**
   * Only state the component keeps. It is set once from the Builder and read on every inject()
   * call, so values are fetched lazily rather than cached here.
   */
  private M4WComponentProvider componentProvider;

  private DaggerM4WTitleCardActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.componentProvider = builder.componentProvider;
  }

  /**
   * Assignments happen in a fixed order. If the provider returns null for, say, the router,
   * checkNotNull throws NullPointerException at that step, and the activity is left with only the
   * path holder and share util set.
   */
  @Override
  public void inject(M4WTitleCardActivity activity) {
    M4WTitleCardActivity_MembersInjector.injectMOmniturePathHolder(
        activity,
        Preconditions.checkNotNull(
            componentProvider.provideOmniturePathHolder(),
            "Cannot return null from a non-@Nullable component method"));
    M4WTitleCardActivity_MembersInjector.injectMShareUtil(
        activity,
        Preconditions.checkNotNull(
            componentProvider.provideShareUtil(),
            "Cannot return null from a non-@Nullable component method"));
    M4WTitleCardActivity_MembersInjector.injectMRouter(
        activity,
        Preconditions.checkNotNull(
            componentProvider.provideRouter(),
            "Cannot return null from a non-@Nullable component method"));
    M4WTitleCardActivity_MembersInjector.injectMNavigationHolder(
        activity,
        Preconditions.checkNotNull(
            componentProvider.provideNavigationHolder(),
            "Cannot return null from a non-@Nullable component method"));
    M4WTitleCardActivity_MembersInjector.injectMFavoritesManager(
        activity,
        Preconditions.checkNotNull(
            componentProvider.provideFavoriteManager(),
            "Cannot return null from a non-@Nullable component method"));
    M4WTitleCardActivity_MembersInjector.injectMDeviceType(
        activity,
        Preconditions.checkNotNull(
            componentProvider.provideDeviceTypeUtil(),
            "Cannot return null from a non-@Nullable component method"));
  }

  public static final class Builder {
    private M4WComponentProvider componentProvider;

    private Builder() {
    }

    public M4WTitleCardActivityComponent build() {
      // Guards the one required input, so a component can never exist without a provider to call
      // in inject().
      if (componentProvider == null) {
        throw new IllegalStateException(M4WComponentProvider.class.getCanonicalName() + " must be set");
      }
      return new DaggerM4WTitleCardActivityComponent(this);
    }

    public Builder m4WComponentProvider(M4WComponentProvider componentProvider) {
      // A null argument fails right here with NullPointerException, not later in build().
      this.componentProvider = Preconditions.checkNotNull(componentProvider);
      return this;
    }
  }
}
