/*
 * Injects the UI fragments' dependencies by taking objects from one M4WComponentProvider and
 * handing them to each fragment through the matching MembersInjector helpers. The component is
 * created through Builder, which requires the provider before build. Each inject call then asks
 * the provider again for every dependency, so a fragment receives whatever the provider returns at
 * that moment. Every provided value passes through Preconditions.checkNotNull, so a null from the
 * provider throws a NullPointerException with the given message instead of leaving a field unset.
 */
package com.ralrevex.m4w.ui.di;

import com.ralrevex.m4w.coredi.di.M4WComponentProvider;
import com.ralrevex.m4w.ui.M4WBaseUIFragment;
import com.ralrevex.m4w.ui.M4WBaseUIFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.ContentFragment;
import com.ralrevex.m4w.ui.fragments.ContentFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.DevelopmentFragment;
import com.ralrevex.m4w.ui.fragments.DevelopmentFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.grid.ChannelsGridFragment;
import com.ralrevex.m4w.ui.fragments.grid.ChannelsGridFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.grid.GridFragment;
import com.ralrevex.m4w.ui.fragments.grid.GridFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.grid.VideosGridFragment;
import com.ralrevex.m4w.ui.fragments.grid.VideosGridFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardinOptInDialogFragment;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardinOptInDialogFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingChannelsFragment;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingChannelsFragment_MembersInjector;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingDialogFragment;
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingDialogFragment_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerM4WBaseUIFragmentComponent implements M4WBaseUIFragmentComponent {
  /**
   * Set once from the Builder; every inject method reads from it, and build ensures it is
   * non-null.
   */
  private M4WComponentProvider componentProvider;

  private DaggerM4WBaseUIFragmentComponent(Builder builder) {
    this.componentProvider = builder.componentProvider;
  }

  /**
   * Entry point for creating the component; callers must give the returned Builder a provider
   * before calling build.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(M4WBaseUIFragment m4wBaseUIFragment) {
    // The base fragment receives six dependencies, each fetched from the provider and null-checked
    // before it is handed to its injector.
    M4WBaseUIFragment_MembersInjector.injectMOmniturePathHolder(m4wBaseUIFragment, Preconditions.checkNotNull(componentProvider.provideOmniturePathHolder(), "Cannot return null from a non-@Nullable component method"));
    M4WBaseUIFragment_MembersInjector.injectMNavigationHolder(m4wBaseUIFragment, Preconditions.checkNotNull(componentProvider.provideNavigationHolder(), "Cannot return null from a non-@Nullable component method"));
    M4WBaseUIFragment_MembersInjector.injectMOmnitureTracker(m4wBaseUIFragment, Preconditions.checkNotNull(componentProvider.provideOmnitureTracker(), "Cannot return null from a non-@Nullable component method"));
    M4WBaseUIFragment_MembersInjector.injectMFavoritesManager(m4wBaseUIFragment, Preconditions.checkNotNull(componentProvider.provideFavoriteManager(), "Cannot return null from a non-@Nullable component method"));
    M4WBaseUIFragment_MembersInjector.injectMRouter(m4wBaseUIFragment, Preconditions.checkNotNull(componentProvider.provideRouter(), "Cannot return null from a non-@Nullable component method"));
    M4WBaseUIFragment_MembersInjector.injectMDeviceType(m4wBaseUIFragment, Preconditions.checkNotNull(componentProvider.provideDeviceTypeUtil(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(ContentFragment contentFragment) {
    // ContentFragment receives the share util, favorites manager and router, each from its own
    // provider call.
    ContentFragment_MembersInjector.injectShareUtil(contentFragment, Preconditions.checkNotNull(componentProvider.provideShareUtil(), "Cannot return null from a non-@Nullable component method"));
    ContentFragment_MembersInjector.injectFavoritesManager(contentFragment, Preconditions.checkNotNull(componentProvider.provideFavoriteManager(), "Cannot return null from a non-@Nullable component method"));
    ContentFragment_MembersInjector.injectMRouter(contentFragment, Preconditions.checkNotNull(componentProvider.provideRouter(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(DevelopmentFragment developmentFragment) {
    DevelopmentFragment_MembersInjector.injectMFavoritesManager(developmentFragment, Preconditions.checkNotNull(componentProvider.provideFavoriteManager(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(ChannelsGridFragment channelsGridFragment) {
    // The router goes through GridFragment's injector, which accepts this fragment as a
    // GridFragment; its own share util and favorites manager follow.
    GridFragment_MembersInjector.injectMRouter(channelsGridFragment, Preconditions.checkNotNull(componentProvider.provideRouter(), "Cannot return null from a non-@Nullable component method"));
    ChannelsGridFragment_MembersInjector.injectMShareUtil(channelsGridFragment, Preconditions.checkNotNull(componentProvider.provideShareUtil(), "Cannot return null from a non-@Nullable component method"));
    ChannelsGridFragment_MembersInjector.injectMFavoritesManager(channelsGridFragment, Preconditions.checkNotNull(componentProvider.provideFavoriteManager(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(GridFragment gridFragment) {
    GridFragment_MembersInjector.injectMRouter(gridFragment, Preconditions.checkNotNull(componentProvider.provideRouter(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(VideosGridFragment videosGridFragment) {
    // Same pattern as the channels grid: the router comes through the GridFragment injector,
    // followed by the device type util, share util and favorites manager.
    GridFragment_MembersInjector.injectMRouter(videosGridFragment, Preconditions.checkNotNull(componentProvider.provideRouter(), "Cannot return null from a non-@Nullable component method"));
    VideosGridFragment_MembersInjector.injectDeviceTypeUtil(videosGridFragment, Preconditions.checkNotNull(componentProvider.provideDeviceTypeUtil(), "Cannot return null from a non-@Nullable component method"));
    VideosGridFragment_MembersInjector.injectMShareUtil(videosGridFragment, Preconditions.checkNotNull(componentProvider.provideShareUtil(), "Cannot return null from a non-@Nullable component method"));
    VideosGridFragment_MembersInjector.injectMFavoritesManager(videosGridFragment, Preconditions.checkNotNull(componentProvider.provideFavoriteManager(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(OnboardinOptInDialogFragment onboardinOptInDialogFragment) {
    // Both onboarding dialog fragments receive only the device type util.
    OnboardinOptInDialogFragment_MembersInjector.injectDeviceType(onboardinOptInDialogFragment, Preconditions.checkNotNull(componentProvider.provideDeviceTypeUtil(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(OnboardingChannelsFragment onboardingChannelsFragment) {
    OnboardingChannelsFragment_MembersInjector.injectMOmnitureHelper(onboardingChannelsFragment, Preconditions.checkNotNull(componentProvider.provideOmnitureHelper(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(OnboardingDialogFragment onboardingDialogFragment) {
    OnboardingDialogFragment_MembersInjector.injectDeviceType(onboardingDialogFragment, Preconditions.checkNotNull(componentProvider.provideDeviceTypeUtil(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Collects the provider before the component can exist. The private constructor means a Builder
   * can be obtained only through DaggerM4WBaseUIFragmentComponent.builder().
   */
  public static final class Builder {
    private M4WComponentProvider componentProvider;

    private Builder() {
    }

    public Builder m4WComponentProvider(M4WComponentProvider m4wComponentProvider) {
      // Rejects null straight away, so a missing provider fails here rather than later during
      // injection.
      this.componentProvider = Preconditions.checkNotNull(m4wComponentProvider);
      return this;
    }

    public M4WBaseUIFragmentComponent build() {
      // Covers the case where m4WComponentProvider was never called; the message names the
      // provider class.
      if (componentProvider == null) {
        throw new IllegalStateException(M4WComponentProvider.class.getCanonicalName() + " must be set");
      }
      // The component copies the provider reference, so a later call on this Builder does not
      // change a component that was already built.
      return new DaggerM4WBaseUIFragmentComponent(this);
    }
  }
}
