/*
 * Exposes the application-wide services by handing each request to an M4WComponentProvider
 * supplied through the nested builder. The builder must receive that provider before build. Every
 * provide method then asks the provider again on each call and rejects a null answer, so any
 * caching comes from the provider rather than from this class.
 */
package com.ralrevex.orionandroid.di;

import com.ralrevex.m4w.coredi.di.M4WComponentProvider;
import com.ralrevex.m4w.coredi.utils.IAnalytics;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShare;
import com.ralrevex.m4w.coredi.utils.IShareUtil;
import com.ralrevex.orionandroid.CustomApplication;

import dagger.internal.Preconditions;

public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Set once from the builder and never reassigned; because build refuses to run without it, it
     * is non-null in every instance.
     */
    private M4WComponentProvider componentProvider;

    private DaggerApplicationComponent(Builder builder) {
        componentProvider = builder.componentProvider;
    }
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public IAnalytics provideAnalytics() {
        // checkNotNull throws NullPointerException with the given message when the provider
        // returns null; the same guard is repeated in all ten provide methods, so none of them can
        // return null.
        return Preconditions.checkNotNull(
            componentProvider.provideAnalytics(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IDeviceType provideDeviceTypeUtil() {
        return Preconditions.checkNotNull(
            componentProvider.provideDeviceTypeUtil(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IFavoritesManager provideFavoriteManager() {
        return Preconditions.checkNotNull(
            componentProvider.provideFavoriteManager(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public INavigationHolder provideNavigationHolder() {
        return Preconditions.checkNotNull(
            componentProvider.provideNavigationHolder(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IOmnitureHelper provideOmnitureHelper() {
        return Preconditions.checkNotNull(
            componentProvider.provideOmnitureHelper(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IOmniturePathHolder provideOmniturePathHolder() {
        return Preconditions.checkNotNull(
            componentProvider.provideOmniturePathHolder(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IOmnitureTracker provideOmnitureTracker() {
        return Preconditions.checkNotNull(
            componentProvider.provideOmnitureTracker(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IRouter provideRouter() {
        return Preconditions.checkNotNull(
            componentProvider.provideRouter(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IShare provideShare() {
        return Preconditions.checkNotNull(
            componentProvider.provideShare(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public IShareUtil provideShareUtil() {
        return Preconditions.checkNotNull(
            componentProvider.provideShareUtil(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Performs no injection: the given CustomApplication is left untouched and the provider is
     * never consulted.
     */
    @Override
    public void inject(CustomApplication target) {}

    public static final class Builder {
        private M4WComponentProvider componentProvider;

        private Builder() {}

        /**
         * Rejects null at once with NullPointerException, so build can only lack a provider if
         * this method was never called; a second call replaces the first value.
         */
        public Builder m4WComponentProvider(M4WComponentProvider m4WComponentProvider) {
            this.componentProvider = Preconditions.checkNotNull(m4WComponentProvider);
            return this;
        }

        /**
         * Throws IllegalStateException naming the provider type if m4WComponentProvider was never
         * called. Otherwise the new component copies the provider reference, so later calls on
         * this builder do not change an already built component.
         */
        public ApplicationComponent build() {
            if (componentProvider == null) {
                throw new IllegalStateException(M4WComponentProvider.class.getCanonicalName() + " must be set");
            }
            return new DaggerApplicationComponent(this);
        }
    }
}
