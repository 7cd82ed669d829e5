/*
 * Builds M4WSearchComponent from a required M4WComponentProvider. inject asks the provider for the
 * tracker and the router on each call. It rejects a null from either with a NullPointerException
 * that carries the given message, and sets the values on the fragment through
 * SearchFragment_MembersInjector. Nothing is cached, so each fragment gets whatever the provider
 * returns at that moment.
 */
package com.ralrevex.m4w.search.di;

import com.ralrevex.m4w.coredi.di.M4WComponentProvider;
import com.ralrevex.m4w.search.presentation.fragment.SearchFragment;
import com.ralrevex.m4w.search.presentation.fragment.SearchFragment_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Fills the search fragment's tracker and router from an M4WComponentProvider, anew on each
 * inject call.
 */
public final class DaggerM4WSearchComponent implements M4WSearchComponent {
  private M4WComponentProvider componentProvider;

  private DaggerM4WSearchComponent(Builder builder) {
    this.componentProvider = builder.componentProvider;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SearchFragment fragment) {
    SearchFragment_MembersInjector.injectMOmnitureTrack(
        fragment,
        Preconditions.checkNotNull(
            componentProvider.provideOmnitureTracker(),
            "Cannot return null from a non-@Nullable component method"));
    SearchFragment_MembersInjector.injectMRouter(
        fragment,
        Preconditions.checkNotNull(
            componentProvider.provideRouter(),
            "Cannot return null from a non-@Nullable component method"));
  }

  public static final class Builder {
    private M4WComponentProvider componentProvider;

    private Builder() {
    }

    public M4WSearchComponent build() {
      // Fails with IllegalStateException when m4WComponentProvider was never called.
      if (componentProvider == null) {
        throw new IllegalStateException(M4WComponentProvider.class.getCanonicalName() + " must be set");
      }
      return new DaggerM4WSearchComponent(this);
    }

    public Builder m4WComponentProvider(M4WComponentProvider m4WComponentProvider) {
      // A null provider is rejected here, at once, with a NullPointerException, before build is
      // reached.
      this.componentProvider = Preconditions.checkNotNull(m4WComponentProvider);
      return this;
    }
  }
}
